/*
 * Moves a header view, and an optional footer view, relative to the list while the first item is
 * on screen, and pushes each one up by its own height once that item scrolls out of view.
 */
package com.github.talberia.widget.recyclerviewlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (getHeaderView() != null) {
            if (RecyclerUtils.findFirstVisiblePosition(recyclerView) == 0) {
                // The top of the first child, zero or negative as the list scrolls down. For
                // example, with top -100 and ratio 0.5, a footer gets -100 and the header +50;
                // with no footer, the header gets -50.
                final int dyValue = recyclerView.getChildAt(0).getTop();
                if (getFooterView() != null) {
                    getFooterView().setTranslationY(dyValue);
                    getHeaderView().setTranslationY(-dyValue * (1 - getParallaxRatio()));
                } else {
                    getHeaderView().setTranslationY(dyValue * getParallaxRatio());
                }
            } else {
                if (getFooterView() != null) {
                    getFooterView().setTranslationY(-getFooterView().getHeight());
                }
                getHeaderView().setTranslationY(-getHeaderView().getHeight());
            }
        }
    }

    protected abstract View getHeaderView();

    protected abstract View getFooterView();

    protected abstract float getParallaxRatio();
}
