/*
 * Slides a toolbar view up and down with the list and, once scrolling pauses, snaps it fully in or
 * out. onScrolled shifts the toolbar's translation by each scroll delta and re-posts a delayed
 * ScrollCheckRunnable on a Handler. Only the runnable posted after the last scroll event survives,
 * and it calls snapToolbar, which reads the scrollingDown flag set by onScrolled to pick the
 * animation. Construct it on a thread with a Looper, normally the main thread, because new
 * Handler() binds to the constructing thread.
 */
package com.github.talberia.widget.recyclerviewlayout;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ToolbarHideListener extends RecyclerView.OnScrollListener {
    private final long animDuration;
    private final ScrollCheckRunnable hideRunnable;
    private Handler handler;
    private boolean scrollingDown;

    public ToolbarHideListener(RecyclerView recyclerView) {
        scrollingDown = false;
        animDuration = 250;
        handler = new Handler();
        hideRunnable = new ScrollCheckRunnable(recyclerView);
    }

    private void slideOut(int slideDistance) {
        if (getToolbar() != null) {
            getToolbar().animate().translationY(-slideDistance).setDuration(animDuration);
        }
    }

    private void slideIn() {
        if (getToolbar() != null) {
            getToolbar().animate().translationY(0).setDuration(animDuration);
        }
    }

    private void snapToolbar(RecyclerView recyclerView) {
        handler.removeCallbacks(hideRunnable);
        if (getToolbar() != null) {
            final int slideDistance = getToolbar().getHeight();
            final float toolbarY = getToolbar().getTranslationY();
            // Snaps only a partly shown toolbar; a toolbar that is fully shown (0) or fully hidden
            // (minus its height) is left alone.
            if (toolbarY != 0 && toolbarY != -slideDistance) {
                boolean slideIn;
                if (!scrollingDown) {
                    slideIn = true;
                } else {
                    // When the first item is on screen and its top is exactly 0, the list is at
                    // its start and the toolbar comes back. Otherwise the list scrolls by the
                    // height plus that top: height 56 and top -20 scroll 36, leaving the first
                    // item at -56 to match the hidden toolbar.
                    int firstVisibleItemY = recyclerView.getChildAt(0).getTop();
                    slideIn = false;
                    if (RecyclerUtils.findFirstVisiblePosition(recyclerView) == 0) {
                        //滑到第一项 停止滑动
                        if (firstVisibleItemY == 0) {
                            slideIn = true;
                        } else {
                            recyclerView.smoothScrollBy(0, slideDistance + firstVisibleItemY);
                        }
                    }
                }
                if (slideIn) {
                    slideIn();
                } else {
                    slideOut(slideDistance);
                }
            }

        }
    }

    protected abstract View getToolbar();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        handler.removeCallbacks(hideRunnable);
        if (getToolbar() != null) {
            final int toolbarHeight = getToolbar().getHeight();
            float toolbarY = getToolbar().getTranslationY();
            if (hasMoreToScroll(recyclerView)) {
                scrollingDown = dy > 0;
                // Moves the toolbar opposite the scroll and clamps it to the range from minus its
                // height to 0. For example, height 56, translation -30 and dy 40 give -70, which
                // is clamped to -56.
                toolbarY -= dy;
                if (toolbarY <= -toolbarHeight) {
                    toolbarY = -toolbarHeight;
                }
                if (toolbarY >= 0) {
                    toolbarY = 0;
                }
            } else {
                // When the content cannot scroll any further, the toolbar is shown in full.
                toolbarY = 0;
            }

            getToolbar().setTranslationY(toolbarY);
            // The removeCallbacks call above drops any pending snap, so the snap runs 300 ms after
            // the last scroll event.
            handler.postDelayed(hideRunnable, 300);
        }
    }

    private boolean hasMoreToScroll(RecyclerView recyclerView) {
        // Returns false only when the list cannot scroll further down and its first item is
        // visible.
        return recyclerView.canScrollVertically(1) || RecyclerUtils.findFirstVisiblePosition(recyclerView) != 0;
    }

    private class ScrollCheckRunnable implements Runnable {
        private RecyclerView recyclerView;

        private ScrollCheckRunnable(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            snapToolbar(recyclerView);
        }
    }
}
