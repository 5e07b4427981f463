/*
 * Shows a ThumbnailModel's results as ThumbnailItemView cells in a RecyclerView that has a footer
 * but no header. Each cell is created in code and bound with the whole model, its position, the
 * source URL and the selection listener, so the view picks out its own entry. Callers drive paging
 * through setLoading, which shows or hides the footer, and through onItemAdded after appending to
 * the list. clearItems empties the list and redraws everything.
 */
package com.fenrelin.base.okgirl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.talberia.widget.recyclerviewlayout.HeaderFooterAdapter;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.view.ThumbnailItemView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends HeaderFooterAdapter {
	private ThumbnailModel model;
	private List<ThumbnailModel.ThumbnailEntity> items;
	private Context context;
	private ThumbnailItemView.SelectionListener listener;
	private List<Boolean> loadedFlags;
	private String sourceUrl;

	static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
		ThumbnailItemView thumbnailView;

		public ThumbnailViewHolder(View itemView) {
			super(itemView);
			thumbnailView = (ThumbnailItemView) itemView;
		}

	}

	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
		return createThumbnailViewHolder(viewGroup, viewType);
	}

	@Override
	protected void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindThumbnailViewHolder((ThumbnailViewHolder) viewHolder, position);
	}

	public ThumbnailAdapter(Context context, ThumbnailModel model, String sourceUrl, ThumbnailItemView.SelectionListener listener) {
		this.context = context;
		this.model = model;
		// Keeps the list returned by model.getResults(); getDataCount, the bind guard and
		// clearItems all work on this reference.
		this.items = model.getResults();
		this.listener = listener;
		this.loadedFlags = new ArrayList<>();
		this.sourceUrl = sourceUrl;
	}

	protected ThumbnailViewHolder createThumbnailViewHolder(ViewGroup viewGroup, int viewType) {
		ThumbnailItemView view = new ThumbnailItemView(context);
		ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(view);
		loadedFlags.add(false);
		return thumbnailViewHolder;
	}

	protected void bindThumbnailViewHolder(ThumbnailViewHolder holder, int position) {
		// A null holder or a position at or past the list size is left unbound.
		if (holder != null && items.size() > position) {
			holder.thumbnailView.bind(model, position, sourceUrl, listener);
		}
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	public void setLoading(boolean loading) {
		if (loading) {
			showFooter();
		} else {
			hideFooter();
		}
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Takes the new item count, not an index: after the list grows to 10 items, onItemAdded(10)
	 * inserts data item 9.
	 */
	public void onItemAdded(int count) {
		insertDataItem(count - 1);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof ThumbnailViewHolder) {
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
			// Drops the cell's image so it does not show while the view is rebound to another
			// position.
			thumbnailViewHolder.thumbnailView.clearImage();
		}
	}

}
