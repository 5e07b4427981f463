/*
 * Returns the private cache folder of the given context.
 */
package com.fenrelin.base.okgirl.g;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's private cache folder.
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
