/*
 * Small static helpers: the manifest version code, the package name from the application context,
 * the app's folder name under a storage root, and dp-to-pixel conversion.
 */
package com.fenrelin.base.okgirl.g;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenrelin.base.okgirl.application.OkGirlApplication;

public class AppUtils {

    /**
     * The versionCode of the manifest, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The application context's package name.
     */
    public static String getPackageName() {
        return OkGirlApplication.getAppContext().getPackageName();
    }

    /**
     * The app's folder under a storage root.
     */
    public static String getAppDirName() {
        return "okgirl";
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15 px, and 1 dp at
        // density 0.75 gives 0.75, which rounds to 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
