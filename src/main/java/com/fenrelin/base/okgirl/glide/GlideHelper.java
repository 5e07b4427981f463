/*
 * Static wrappers over Glide request builders. They load a URL as a Bitmap into a caller-supplied
 * Target, fetch the downloaded file, and cancel or clear requests. Each method catches any
 * Exception and prints it, so no failure reaches the caller. Every method except getImageFile also
 * reports the exception to FirebaseCrash.
 */
package com.fenrelin.base.okgirl.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;

public class GlideHelper
{

    /**
     * DiskCacheStrategy.SOURCE stores the original downloaded data rather than the resized result,
     * so later loads at other sizes can decode from disk.
     */
    public static void loadWithSourceCache(Context context, String strImageUrl, String strFullPath, Target target, int nWidth, int nHeight) {

        try {

            Glide.with(context)
                    .load(strImageUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(target);

        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * The formate argument overrides the RGB_565 default set in the module for this request only.
     * dontAnimate shows the bitmap without a fade.
     */
    public static void loadWithFormat(Context context, String strImageUrl, String strFullPath, Target target, DecodeFormat formate) {
        try {

            Glide.with(context)
                    .load(strImageUrl)
                    .asBitmap()
                    .format(formate)
                    .dontAnimate()
                    .into(target);

        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }


    /**
     * fitCenter scales the bitmap to fit inside the target's size and keeps its aspect ratio.
     */
    public static void loadImage(Context context, String strImageUrl, Target target) {
        try {
            Glide.with(context)
                    .load(strImageUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(target);
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * futureTarget.get() blocks until the download finishes. On any failure the method prints the
     * error and returns null without reporting it.
     */
    public static File getImageFile(Context context, String strImageUrl) {
        File file = null;
        try {
            // Integer.MIN_VALUE requests the original size
            FutureTarget<File> futureTarget = Glide.with(context)
                    .load(strImageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            if (futureTarget != null)
                file = futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * onDestroy on this context's RequestManager clears every request that manager tracks.
     */
    public static void clearRequests(Context context) {
        try {
            Glide.with(context).onDestroy();
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    public static void clearTarget(Context context, Target target) {
        try {
            if (target != null)
            {
                // Glide.get makes sure the Glide singleton exists before the static Glide.clear
                // runs. Its return value is not needed.
                Glide.get(context);
                Glide.clear(target);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }
}
