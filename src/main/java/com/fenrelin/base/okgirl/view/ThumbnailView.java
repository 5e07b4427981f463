/*
 * Image view that shows one full-size picture from a ThumbnailModel entry, with a loading
 * indicator and retries. load records the model, position and request key, picks a scale type,
 * shows the indicator, and posts a Glide request into a ThumbnailTarget. The file name comes from
 * LetterHasher. On success the target sets loaded, calls the onImageLoaded hook and hides the
 * indicator. On failure it calls reload with the same stored values up to three times, then
 * reports the exception to Firebase Crash.
 */
package com.fenrelin.base.okgirl.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.crash.FirebaseCrash;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.glide.GlideHelper;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.g.ImagePathBuilder;
import com.fenrelin.base.okgirl.g.LetterHasher;

public class ThumbnailView extends ImageView {

    private Context context;
    /**
     * Taken from the first load call only; indicators passed to later calls are ignored.
     */
    private MyAVLoadingIndicatorView loader = null;
    private int width;
    private int height;

    protected View.OnClickListener clickListener = null;

    /**
     * Set true by the target on success; nothing in this class sets it back to false.
     */
    private boolean loaded = false;

    /**
     * One 10 by 10 alpha-only bitmap shared by all instances; each init erases it again.
     */
    private static Bitmap placeholderBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
    private ThumbnailTarget target = null;

    private int position = 0;
    private ThumbnailModel model = null;
    private String requestKey = "";

    /**
     * Failures since the last load; load resets it, reload does not.
     */
    private int retryCount = 0;

    public ThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Fully transparent, so the placeholder shows nothing while the real image loads.
        int color = Color.parseColor("#00000000");
        placeholderBitmap.eraseColor(color);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    // Lock object guarding the loaded flag
    private String lock = "1";

    public boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    public ThumbnailTarget getTargetView () {
        return target;
    }

    public void reload() {
        // Acts once a model is set, whether or not a load has succeeded yet. It reuses the current
        // target and the stored position and requestKey.
        if (model != null) {
            ThumbnailModel.ThumbnailEntity entry;
            entry = model.getResults().get(position);
            // Same name as load computes, so a retry requests the same file.
            final String imageName = LetterHasher.encode(entry.getName(), entry.getFullSize(), entry.getFullWidth(), entry.getFullHeight());
            String imagePath = ImagePathBuilder.buildImagePath(((OkGirlApplication)context.getApplicationContext()).getImageBaseUrl(), requestKey, model.getPathName(), imageName, ".jpg");

            final String uriFinal = imagePath;
            post(new Runnable() {
                @Override
                public void run() {
                    // Uses loadImage, not loadWithFormat, so a retry passes neither requestKey nor
                    // ARGB_8888.
                    GlideHelper.loadImage(context, uriFinal, target);
                }
            });
        }
    }

    /**
     * Scale type follows the given size: width >= height gives FIT_CENTER, otherwise CENTER_CROP.
     * So 800 by 600 fits whole, while 600 by 800 is cropped to fill.
     */
    public void load(MyAVLoadingIndicatorView loader, final String requestKey, ThumbnailModel model, int position, int width, int height) {
        ThumbnailModel.ThumbnailEntity entry = model.getResults().get(position);
        this.height = height;
        this.width = width;

        this.position = position;
        this.model = model;
        this.requestKey = requestKey;
        retryCount = 0;
        if (this.width >= this.height) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.CENTER_CROP);
        }

        if (this.loader == null) {
            this.loader = loader;
        }
        this.loader.show();

        final String imageName = LetterHasher.encode(entry.getName(), entry.getFullSize(), entry.getFullWidth(), entry.getFullHeight());
        // A new target per load, which reload reuses; its key holds the hashed name.
        target = new ThumbnailTarget(this, imageName);
        String imagePath = ImagePathBuilder.buildImagePath(((OkGirlApplication)context.getApplicationContext()).getImageBaseUrl(), requestKey, model.getPathName(), imageName, ".jpg");

        final String uriFinal = imagePath;
        post(new Runnable() {
            @Override
            public void run() {
                GlideHelper.loadWithFormat(context, uriFinal, requestKey, target, DecodeFormat.PREFER_ARGB_8888);
                // The placeholder goes in only while isLoaded is false; once any load has
                // succeeded, the previous image stays until the new one arrives.
                if (!isLoaded()) {
                    setImageBitmap(placeholderBitmap);
                }
            }
        });
    }

    /**
     * Hook for subclasses, called on success just before the indicator hides; empty here.
     */
    protected void onImageLoaded() {

    }

    private class ThumbnailTarget extends BitmapImageViewTarget {
        private String key = "";

        public ThumbnailTarget(ImageView view, String _key) {
            super(view);
            key = _key;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            // A null bitmap is ignored, leaving loaded as it was and the indicator showing.
            if (resource != null) {
                synchronized (lock) {
                    loaded = true;
                }
                onImageLoaded();
                // loader is the field set by load, so a result must not arrive before the first
                // load call.
                loader.hide();
                super.onResourceReady(resource, transition);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // Failures with the count at 0, 1 and 2 each trigger reload, so the fourth failure
            // reports e if it is non-null.
            if (retryCount < 3) {
                retryCount++;
                reload();
            } else if (e != null){
                FirebaseCrash.report(e);
            }
        }
    }
}
