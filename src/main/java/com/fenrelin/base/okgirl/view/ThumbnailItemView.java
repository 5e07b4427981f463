/*
 * Grid cell for one thumbnail in a ThumbnailModel. bind takes the entry at the given position,
 * shows a lock badge unless the entry is free to show, and posts a Glide load sized to the image
 * view. A background view draws the selection highlight. The cell asks its SelectionListener
 * whether it is selected during bind, and notifies the listener when tapped. clearImage cancels
 * the load of the current target.
 */
package com.fenrelin.base.okgirl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.databinding.ThumbFeedBinding;
import com.fenrelin.base.okgirl.glide.GlideHelper;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.g.ImagePathBuilder;

public class ThumbnailItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageTarget imageTarget;
    private int position;
    private ThumbFeedBinding binding;
    private SelectionListener listener = null;
    private ThumbnailModel.ThumbnailEntity entry;
    private String pathName;
    private String requestKey;

    /**
     * onItemSelected receives this cell's position on tap, and its return value is not used here;
     * getSelectedPosition decides the highlight during bind.
     */
    public interface SelectionListener {
        boolean onItemSelected(int position);
        int getSelectedPosition();
    }

    public ThumbnailItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        binding = ThumbFeedBinding.inflate(LayoutInflater.from(context), this, true);
        binding.thumbRoot.setOnClickListener(this);
    }

    public void clearImage() {
        if (imageTarget != null) {
            GlideHelper.clearTarget(context, imageTarget);
        }
    }

    /**
     * A null model changes nothing; position must be a valid index into model.getResults().
     */
    public void bind(ThumbnailModel model, int position, String requestKey, SelectionListener listener) {
        if (model != null) {
            this.position = position;
            this.listener = listener;
            entry = model.getResults().get(position);
            binding.setEntity(entry);
            // A new target is made on each bind without clearing the previous one, so call
            // clearImage before binding again.
            imageTarget = new ImageTarget(binding.thumbFeed);
            this.requestKey = requestKey;
            pathName = model.getPathName();

            // The path, lock badge and load run later on the UI thread; the load passes the image
            // view's width and height as read at that moment.
            post(new Runnable() {
                @Override
                public void run() {
                    String path = ImagePathBuilder.buildImagePath(((OkGirlApplication)context.getApplicationContext()).getImageBaseUrl(), ThumbnailItemView.this.requestKey, pathName, entry.getName(), "");
                    if (!entry.isbADFreeShow()) {
                        binding.thumbLock.setVisibility(VISIBLE);
                    } else {
                        binding.thumbLock.setVisibility(View.GONE);
                    }
                    GlideHelper.loadWithSourceCache(context, path, ThumbnailItemView.this.requestKey, imageTarget, binding.thumbFeed.getWidth(), binding.thumbFeed.getHeight());
                }
            });
            // Set on every bind, so a cell bound again does not keep its previous highlight; with
            // no listener it is cleared.
            if (this.listener != null && this.listener.getSelectedPosition() == position) {
                setSelect(true);
            } else {
                setSelect(false);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the background's layout space.
     */
    public void setSelect(Boolean isSelect) {
        if (binding != null) {
            if (isSelect) {
                binding.thumbBgSelect.setVisibility(VISIBLE);
            } else {
                binding.thumbBgSelect.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only this cell's own highlight is turned on here; no other cell is changed.
        if (listener != null) {
            listener.onItemSelected(position);
        }
        setSelect(true);
    }

    public int getCurrentPosition() { return position; }

    private class ImageTarget extends BitmapImageViewTarget {

        public ImageTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);
        }
    }
}
