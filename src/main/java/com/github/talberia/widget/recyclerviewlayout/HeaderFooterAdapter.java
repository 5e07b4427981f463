/*
 * Wraps a subclass's data items in a RecyclerView adapter that adds an optional header row before
 * them and two trailing rows after them, a load-more row and a footer row. Positions run in this
 * order: the header (present only when hasHeader is true), then getDataCount data items, then
 * load-more, then the footer. getItemViewType maps each position to a reserved ViewType code or to
 * the subclass's own type, and onCreateViewHolder and onBindViewHolder dispatch on that code to
 * overridable create and bind hooks. Data positions are shifted by the header count in both
 * directions. Footer visibility and the one-shot footer notification are held in static flags that
 * every instance shares.
 */
package com.github.talberia.widget.recyclerviewlayout;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HeaderStateListener listener;
    /**
     * Static, so it is shared by every instance. Once it is true, the footer listener is not
     * called again until setListenerNotified(false) clears it.
     */
    private static boolean listenerNotified = false;
    /**
     * Static, so showFooter or hideFooter on one adapter changes the footer height of every
     * instance at that instance's next footer bind.
     */
    private static boolean footerVisible = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ViewType.HEADER:
                // The default layout is inflated only to reach its inner container. The returned
                // holder wraps the whole inflated root, and the ContainerViewHolder is then
                // dropped.
                ContainerViewHolder containerViewHolder = new ContainerViewHolder(inflateDefaultView(viewGroup));
                View header = createHeaderView(containerViewHolder.container);
                if (header != null) {
                    containerViewHolder.addContent(header);
                }
                viewHolder = new HoldViewHolder(containerViewHolder.itemView);
                break;
            case ViewType.LOAD_MORE:
                View loadMoreView = createLoadMoreView(viewGroup);
                // A view supplied by the subclass replaces the default layout; returning null
                // keeps the default.
                viewHolder = new HoldViewHolder(loadMoreView == null ? inflateDefaultView(viewGroup) : loadMoreView);
                break;
            case ViewType.FOOTER:
                View footer = createFooterView(viewGroup);
                viewHolder = new HoldViewHolder(footer == null ? inflateDefaultView(viewGroup) : footer);
                break;
            default:
                viewHolder = createDataViewHolder(viewGroup, viewType);
                break;
        }
        return viewHolder;
    }

    protected View createFooterView(ViewGroup viewGroup) {
        return null;
    }

    protected View createLoadMoreView(ViewGroup viewGroup) {
        return null;
    }

    protected abstract VH createDataViewHolder(ViewGroup viewGroup, int viewType);

    protected View createHeaderView(ViewGroup viewGroup) {
        return null;
    }

    private View inflateDefaultView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(Resources.Layout.view_recyclerviewlayout_default, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case ViewType.HEADER:
                bindHeaderHolder(viewHolder);
                break;
            case ViewType.LOAD_MORE:
                bindLoadMoreHolder(viewHolder);
                break;
            case ViewType.FOOTER:
                bindFooterHolder(viewHolder);
                break;
            default:
                // Converts the adapter position to a data index by subtracting the header count,
                // so with a header, position 1 becomes index 0. The cast holds because only
                // createDataViewHolder builds holders for non-reserved types.
                bindDataViewHolder((VH) viewHolder, position - getHeaderCount());
                break;
        }
        // In a staggered grid, the reserved rows span all columns. Data rows are set back to a
        // single span explicitly because recycled holders keep their earlier params.
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(isSpecialPosition(position));
        }
    }

    protected void bindLoadMoreHolder(RecyclerView.ViewHolder viewHolder) {
    }

    protected void bindHeaderHolder(RecyclerView.ViewHolder viewHolder) {
    }

    protected abstract void bindDataViewHolder(VH viewHolder, int position);

    protected void bindFooterHolder(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        // Hiding collapses the row to zero height rather than removing it, so the item count and
        // all positions stay the same.
        lp.height = footerVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        viewHolder.itemView.setLayoutParams(lp);
        // The callback fires at most once until the shared flag is cleared, because the flag is
        // set right after the call.
        if (footerVisible && listener != null && !listenerNotified) {
            listener.onFooterVisible();
            listenerNotified = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The header check runs first and applies only when a header exists. With no header and no
        // data, position 0 is the load-more row. For example, a header plus 5 items gives 8
        // positions: header 0, data 1 to 5, load-more 6, footer 7.
        if (position == getHeaderPosition() && getHeaderCount() != 0) {
            viewType = ViewType.HEADER;
        } else if (position == getLoadMorePosition()) {
            viewType = ViewType.LOAD_MORE;
        } else if (position == getFooterPosition()) {
            viewType = ViewType.FOOTER;
        } else {
            viewType = getDataViewType(position);
            // Codes 11 to 13 are reserved, so a data row returning one of them is rejected before
            // create and bind can treat it as a special row.
            if (viewType == ViewType.HEADER || viewType == ViewType.LOAD_MORE || viewType == ViewType.FOOTER) {
                throw new IllegalArgumentException("These viewTypes is for special case!");
            }
        }
        return viewType;
    }

    protected  int getDataViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    int getFooterCount() {
        // Always two, counting the load-more row and the footer row. Both are present even with no
        // data and no footer content.
        return 2;
    }

    public abstract int getDataCount();

    public abstract boolean hasHeader();

    private class ContainerViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            // The inflated default layout must contain a view with this id, because addContent
            // uses it without a null check.
            container = (ViewGroup) itemView.findViewById(Resources.Id.recyclerviewlayout_default);
        }

        public void addContent(View child) {
            container.addView(child);
        }
    }

    public void hideFooter() {
        footerVisible = false;
        refreshFooter();
    }

    public void showFooter() {
        footerVisible = true;
        refreshFooter();
    }

    public boolean isSpecialPosition(int position) {
        // Applies the same conditions as getItemViewType, so the full-span setting always agrees
        // with the row type.
        return (position == getHeaderPosition() && getHeaderCount() != 0)
                || position == getLoadMorePosition()
                || position == getFooterPosition();
    }

    public void notifyDataRangeRemoved(int positionStart, int itemCount) {
        // Takes data indices. With a header, removing data items 2 to 3 notifies adapter positions
        // 3 to 4.
        notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
    }

    public void insertDataItem(int position) {
        notifyItemInserted(position + getHeaderCount());
    }

    public void refreshHeader() {
        if (getHeaderCount() != 0) {
            notifyItemChanged(getHeaderPosition());
        }
    }

    public void refreshFooter() {
        // Rebinding the footer makes bindFooterHolder apply the height from footerVisible again.
        notifyItemChanged(getFooterPosition());
    }

    public void setHeaderListener(HeaderStateListener listener) {
        this.listener = listener;
    }

    public void setListenerNotified(boolean notified) {
        // Writes the shared static flag. Passing false rearms the footer callback, and the footer
        // refresh lets it fire at once if the footer is visible.
        this.listenerNotified = notified;
        refreshFooter();
    }

    int getHeaderPosition() {
        return 0;
    }

    int getLoadMorePosition() {
        // The position directly after the last data item, which is always getItemCount() minus 2.
        return getHeaderCount() + getDataCount();
    }

    int getFooterPosition() {
        return getItemCount() - 1;
    }

    /*
     * ViewTypes
     */
    public class ViewType {
        /**
         * Subclass data types must avoid these three values, which getItemViewType rejects for
         * data rows.
         */
        public static final int HEADER = 11;
        public static final int LOAD_MORE = 12;
        public static final int FOOTER = 13;
    }

    public static class HoldViewHolder extends RecyclerView.ViewHolder {
        View holdView;
        public HoldViewHolder(View itemView) {
            super(itemView);
            // holdView stays null when the item view has no hold_view child, such as a footer view
            // supplied by the subclass; setHoldHeight then does nothing.
            holdView = itemView.findViewById(Resources.Id.hold_view);
        }

        public void setHoldHeight(int height) {
            if (holdView != null) {
                ViewGroup.LayoutParams lp = holdView.getLayoutParams();
                lp.height = height;
                holdView.setLayoutParams(lp);
            }
        }
    }

    public interface HeaderStateListener {
        void onFooterVisible();
    }
}
