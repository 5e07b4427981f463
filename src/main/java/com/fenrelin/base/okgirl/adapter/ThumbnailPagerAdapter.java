/*
 * Pages through a ThumbnailModel's full-size images in a ViewPager, using four reusable page
 * views. The page at position p lives in slot p % 4, and slotPositions records which position each
 * slot currently shows, so instantiateItem and destroyItem agree on which position owns each view.
 * Reusing a slot whose view is still attached first detaches it and clears its Glide request
 * through recycleView. setPrimaryItem remembers the current page's CopyImageView, and
 * getReadyPrimaryImage returns it only once it has loaded.
 */
package com.fenrelin.base.okgirl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.view.CopyImageView;
import com.fenrelin.base.okgirl.view.MyAVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailPagerAdapter extends PagerAdapter {
	/**
	 * Image view of the page last passed to setPrimaryItem.
	 */
	private              CopyImageView               primaryImage;
	private View.OnClickListener clickListener;
	private ThumbnailModel model = null;
	private Context context;
	private String sourceUrl = "";
	private List<View> recycledViews = new ArrayList<>();
	private List<Integer> slotPositions = new ArrayList<>();

	public ThumbnailPagerAdapter(Context context, ThumbnailModel model, String sourceUrl, View.OnClickListener clickListener) {
		this.context = context;
		this.model = model;
		this.sourceUrl = sourceUrl;
		this.clickListener = clickListener;
		// Fills all four slots with no view and position -1, so instantiateItem and destroyItem
		// can index any slot from the start.
		for (int i = 0; i < 4; i++) {
			recycledViews.add(null);
			slotPositions.add(-1);
		}
	}

	@Override
	public int getCount() {
		return (model != null && model.getResults() != null) ? model.getResults().size() : 0;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public int getItemPosition(Object object) {
		// no items left: tell the pager to drop the page
		if (model.getResults() != null && model.getResults().size() == 0)
			return POSITION_NONE;
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return (view == o);
	}

	public void clearSlots() {
		recycledViews.clear();
		slotPositions.clear();
	}

	/**
	 * Detaches both kinds of click handler, removes the page from the pager and stops Glide's work
	 * on its image target; Glide.get ensures the Glide singleton exists before the clear. Views
	 * without an image_content child are left in place.
	 */
	private void recycleView(ViewGroup container, View oldView) {
		CopyImageView imageView = (CopyImageView) oldView.findViewById(R.id.image_content);
		if (imageView != null) {
			imageView.setOnClickListener(null);
			imageView.setClickListener(null);
			((ViewPager) container).removeView(oldView);
			Glide.get(context);
			Glide.clear(imageView.getTargetView());
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			// Position 5 maps to slot 1, which it shares with positions 1 and 9. The view is
			// removed only if the slot still belongs to this position, so once position 9 has
			// taken slot 1, destroying 5 leaves the view showing 9 alone.
			int slot = position % 4;
			View view = (View) object;
			int boundPosition = slotPositions.get(slot);
			if (boundPosition == position)
				recycleView(container, view);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			View oldView = (View) object;
			primaryImage = (CopyImageView) oldView.findViewById(R.id.image_content);
		}
		super.setPrimaryItem(container, position, object);
	}

	public boolean isNextItemShowable(int position) {
		// Returns true for a negative position, for the last item and when the model has no
		// results; otherwise it returns the next entry's isbADFreeShow flag. With 4 results,
		// position 3 gives true because index 4 is past the end.
		if (position < 0)
			return true;
		if (model != null && model.getResults() != null) {
			if (position + 1 >= model.getResults().size())
				return true;
			ThumbnailModel.ThumbnailEntity nextItem = model.getResults().get(position + 1);
			return nextItem.isbADFreeShow();
		}
		return true;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public CopyImageView getReadyPrimaryImage() {
		return (primaryImage != null && primaryImage.isLoaded()) ? primaryImage : null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View modelView = null;
		int slot = position % 4;

		if (position < 0 || position >= model.getResults().size())
			return modelView;

		// Returns no page while Glide's Util rejects the container's size.
		if (!Util.isValidDimensions(container.getWidth(), container.getHeight()))
			return modelView;

		ThumbnailModel.ThumbnailEntity item = model.getResults().get(position);

		modelView = recycledViews.get(slot);
		if (modelView == null) {
			modelView = LayoutInflater.from(context).inflate(R.layout.view_photo, null, false);
			recycledViews.set(slot, modelView);
		} else if (((ViewPager)container).indexOfChild(modelView) != -1) {
			recycleView(container, modelView);
		}
		// Claims the slot for this position before binding, so a later destroyItem for the slot's
		// previous owner leaves this view alone.
		slotPositions.set(slot, position);

		CopyImageView imageView = (CopyImageView) modelView.findViewById(R.id.image_content);
		MyAVLoadingIndicatorView progressView = (MyAVLoadingIndicatorView) modelView.findViewById(R.id.load_progress);

		imageView.setClickListener(clickListener);

		int imageWidth = container.getWidth();
		int imageHeight = container.getHeight();

		// Landscape images are requested at their full size, while portrait or square ones use the
		// container size. A 1600x900 entry asks for 1600x900; a 900x1600 entry asks for the
		// pager's width and height.
		if (item.getFullWidth() > item.getFullHeight()) {
			imageWidth = (int) item.getFullWidth();
			imageHeight = (int) item.getFullHeight();
		}

		if (!Util.isValidDimensions(imageWidth, imageHeight))
			return null;

		((ViewPager)container).addView(modelView);
		imageView.load(progressView, sourceUrl, model, position, imageWidth, imageHeight);

		return modelView;
	}


}
