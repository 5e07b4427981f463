package com.fenrelin.base.okgirl.adapter;

import android.content.Context;
import android.support.v4.i.ad;
import android.support.v4.i.ax;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.g_2;
import com.bumptech.glide.i.h;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.view.CopyImageView;
import com.fenrelin.base.okgirl.view.MyAVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailPagerAdapter extends ad {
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
		for (int i = 0; i < 4; i++) {
			recycledViews.add(null);
			slotPositions.add(-1);
		}
	}

	@Override
	public int a() {
		return (model != null && model.getResults() != null) ? model.getResults().size() : 0;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public int a(Object object) {
		// no items left: tell the pager to drop the page
		if (model.getResults() != null && model.getResults().size() == 0)
			return -2;
		return super.a(object);
	}

	@Override
	public boolean a(View view, Object o) {
		return (view == o);
	}

	public void clearSlots() {
		recycledViews.clear();
		slotPositions.clear();
	}

	private void recycleView(ViewGroup container, View oldView) {
		CopyImageView imageView = (CopyImageView) oldView.findViewById(R.id.image_content);
		if (imageView != null) {
			imageView.setOnClickListener(null);
			imageView.setImageClickListener(null);
			((ax) container).removeView(oldView);
			g_2.a(context);
			g_2.a(imageView.getTargetView());
		}
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		if (object != null) {
			int slot = position % 4;
			View view = (View) object;
			int boundPosition = slotPositions.get(slot);
			if (boundPosition == position)
				recycleView(container, view);
		}
	}

	@Override
	public void b(ViewGroup container, int position, Object object) {
		if (object != null) {
			View oldView = (View) object;
			primaryImage = (CopyImageView) oldView.findViewById(R.id.image_content);
		}
		super.b(container, position, object);
	}

	public boolean isNextItemShowable(int position) {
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

	public CopyImageView getReadyPrimaryImage() {
		return (primaryImage != null && primaryImage.isImageLoaded()) ? primaryImage : null;
	}

	@Override
	public Object a(ViewGroup container, int position) {
		View modelView = null;
		int slot = position % 4;

		if (position < 0 || position >= model.getResults().size())
			return modelView;

		if (!h.a(container.getWidth(), container.getHeight()))
			return modelView;

		ThumbnailModel.ThumbnailEntity item = model.getResults().get(position);

		modelView = recycledViews.get(slot);
		if (modelView == null) {
			modelView = LayoutInflater.from(context).inflate(R.layout.view_photo, null, false);
			recycledViews.set(slot, modelView);
		} else if (((ax)container).indexOfChild(modelView) != -1) {
			recycleView(container, modelView);
		}
		slotPositions.set(slot, position);

		CopyImageView imageView = (CopyImageView) modelView.findViewById(R.id.image_content);
		MyAVLoadingIndicatorView progressView = (MyAVLoadingIndicatorView) modelView.findViewById(R.id.load_progress);

		imageView.setImageClickListener(clickListener);

		int imageWidth = container.getWidth();
		int imageHeight = container.getHeight();

		if (item.getFullWidth() > item.getFullHeight()) {
			imageWidth = (int) item.getFullWidth();
			imageHeight = (int) item.getFullHeight();
		}

		if (!h.a(imageWidth, imageHeight))
			return null;

		((ax)container).addView(modelView);
		imageView.loadImage(progressView, sourceUrl, model, position, imageWidth, imageHeight);

		return modelView;
	}


}
