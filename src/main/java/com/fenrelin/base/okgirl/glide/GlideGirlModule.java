/*
 * Configures Glide's builder: applyOptions points the disk cache at a folder under the app's
 * directory on the first storage directory and asks for RGB_565 decoding. registerComponents adds
 * nothing.
 */
package com.fenrelin.base.okgirl.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.g.StorageHelper;

import java.io.File;

public class GlideGirlModule implements GlideModule
{

    @Override
    public void registerComponents(final Context context, final Glide glide)
    {

    }

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder)
    {
        // Index 0 of the storage list is used, so the cache's location depends on that list's
        // order.
        final String strAPPDirHome = (StorageHelper.getInstance().getStorageDirs()).get(0) + File.separator + AppUtils.getAppDirName();
        // 128 * 1024 * 1024 = 134,217,728 bytes, the size cap for the "glide_cache" subfolder.
        builder.setDiskCache(new DiskLruCacheFactory(strAPPDirHome, "glide_cache", 128 * 1024 * 1024));
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
        // but drops alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }
}
