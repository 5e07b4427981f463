/*
 * Feeds a RecyclerView with one SetGraphView per home-page entity and adds a date header that
 * stays visible only on the first item of each date group. The base adapter's createDataViewHolder
 * and bindDataViewHolder hooks route into createHomeViewHolder and bindItem. onBindViewHolder
 * first sets the sticky header, the tag and the content description, then defers to the base
 * class. No header view is used, the load-more footer is inflated from a shared layout, and
 * recycled holders drop their images.
 */
package com.fenrelin.base.okgirl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.talberia.widget.recyclerviewlayout.HeaderFooterAdapter;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.g.DateFormatter;
import com.fenrelin.base.okgirl.model.HomePageInfoModel;
import com.fenrelin.base.okgirl.view.HeaderView;
import com.fenrelin.base.okgirl.view.SetGraphView;

import java.util.List;

public class HomePageAdapter extends HeaderFooterAdapter {
	private List<HomePageInfoModel.SetGraphsEntity> items;
	private Context                                 context;


	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
		return createHomeViewHolder(viewGroup, viewType);
	}

	@Override
	protected void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindItem((HomePageViewHolder) viewHolder, position);
	}

	/**
	 * Holds the SetGraphView that is the item view itself and the HeaderView found inside it; the
	 * cast in the constructor needs the item view to be a SetGraphView, which createHomeViewHolder
	 * ensures.
	 */
	static class HomePageViewHolder extends RecyclerView.ViewHolder {
		SetGraphView contentView;
		HeaderView   stickyHeader;

		public HomePageViewHolder(View itemView) {
			super(itemView);
			contentView = (SetGraphView) itemView;
			stickyHeader = (HeaderView) itemView.findViewById(R.id.layout_sticky_header_view);
		}

		public HeaderView getStickyHeader() {
			return stickyHeader;
		}

		/**
		 * Called from onViewRecycled so a reused view does not keep the previous entity's images.
		 */
		public void recycle() {
			contentView.clearImages();
		}
	}

	public HomePageAdapter(Context context, List<HomePageInfoModel.SetGraphsEntity> items) {
		this.context = context;
		this.items = items;
	}

	protected HomePageViewHolder createHomeViewHolder(ViewGroup viewGroup, int viewType) {
		// Views are built in code from the adapter's context instead of being inflated, so
		// viewGroup and viewType are not used.
		SetGraphView view = new SetGraphView(context);
		HomePageViewHolder homePageViewHolder = new HomePageViewHolder(view);
		return homePageViewHolder;
	}

	protected void bindItem(HomePageViewHolder holder, int position) {
		holder.contentView.bind(items.get(position), position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof HomePageViewHolder) {
			// Skips header setup for a null list or a position past the list end; the base binding
			// below still runs.
			if (items != null && items.size() > position) {
				HomePageViewHolder sViewHolder = (HomePageViewHolder) viewHolder;
				HomePageInfoModel.SetGraphsEntity item = items.get(position);

				// The date is multiplied by 1000L in long arithmetic before formatting, and the
				// prefixed string also serves as the group key compared with the previous item's
				// title.
				String dateGroupTitle = context.getString(R.string.homepage_update) + DateFormatter.formatDate(item.getDateTime() * 1000L);
				sViewHolder.getStickyHeader().setSticky(dateGroupTitle);
				sViewHolder.getStickyHeader().setTotal(String.format(context.getString(R.string.homepage_view_count), item.getCount()));

				// tag 1: first item, 2: first item of a date group, 3: same group as the previous item
				if (position == 0) {
					sViewHolder.getStickyHeader().setVisibility(View.VISIBLE);
					sViewHolder.itemView.setTag(1);
				} else {
					// Here position is at least 1 and below the size, so the list holds at least
					// two items and the previous one always exists. For example, if items 4 and 5
					// format to the same date, item 5 hides its header and gets tag 3; if item 6
					// falls on another date, it shows its header with tag 2.
					String previousGrpTitle = "";
					if (items.size() > 1) {
						previousGrpTitle = context.getString(R.string.homepage_update) + DateFormatter.formatDate(items.get(position - 1).getDateTime() * 1000L);
					}
					if (!android.text.TextUtils.equals(dateGroupTitle, previousGrpTitle)) {
						sViewHolder.getStickyHeader().setVisibility(View.VISIBLE);
						sViewHolder.itemView.setTag(2);
					} else {
						sViewHolder.getStickyHeader().setVisibility(View.GONE);
						sViewHolder.itemView.setTag(3);
					}
				}
				// Every bound item gets the group title as its content description, including
				// items whose header is hidden.
				sViewHolder.itemView.setContentDescription(dateGroupTitle);
			}
		}
		super.onBindViewHolder(viewHolder, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof HomePageViewHolder) {
			HomePageViewHolder homePageViewHolder = (HomePageViewHolder) holder;
			homePageViewHolder.recycle();
		}
	}

	@Override
	public int getDataCount() {
		// Requires the list passed to the constructor to be non-null.
		return items.size();
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	protected View createLoadMoreView(ViewGroup viewGroup) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_common_loadmore, viewGroup, false);
		return view;
	}
}
