package com.fenrelin.base.okgirl.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.g.b.b_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;

public class GlideHelper
{

    public static void loadWithSourceCache(Context context, String strImageUrl, String strFullPath, b_2 target, int nWidth, int nHeight) {

        try {

            // SOURCE keeps the original downloaded data on disk, not the resized result.
            Glide.b(context)
                    .a(strImageUrl)
                    .c()
                    .a(DiskCacheStrategy.SOURCE)
                    .a(target);

        } catch (Exception e) {
            // Any failure is reported and swallowed, so the caller gets no error and the target
            // may never be called.
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    public static void loadWithFormat(Context context, String strImageUrl, String strFullPath, b_2 target, DecodeFormat formate) {
        try {

            Glide.b(context)
                    .a(strImageUrl)
                    .c()
                    .a(formate)
                    .b()
                    .a(target);

        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }


    public static void loadImage(Context context, String strImageUrl, b_2 target) {
        try {
            Glide.b(context)
                    .a(strImageUrl)
                    .c()
                    .a()
                    .a(target);
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the file is ready, so call it off the main thread. Returns null on any failure,
     * and unlike the other helpers it does not report to FirebaseCrash.
     */
    public static File getImageFile(Context context, String strImageUrl) {
        File file = null;
        try {
            // Integer.MIN_VALUE requests the original size
            FutureTarget<File> futureTarget = Glide.b(context)
                    .a(strImageUrl).c(Integer.MIN_VALUE, Integer.MIN_VALUE);
            if (futureTarget != null)
                file = futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void clearRequests(Context context) {
        try {
            Glide.b(context).f();
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    public static void clearTarget(Context context, b_2 target) {
        try {
            // A null target is ignored, so clearing twice or before loading does nothing.
            if (target != null)
            {
                Glide.a(context);
                Glide.a(target);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }
}
