/*
 * Robolectric tests for the scroll helpers of this package. A 300 by 400 RecyclerView of fifty
 * 100-pixel rows shares an activity with a 56-pixel bar, and is scrolled by set amounts while the
 * test reads the bar's translation or the first visible position. Each test installs its layout
 * manager and listener, then calls layOut before scrolling, since scrollBy has no rows to move
 * until they are laid out.
 */
package com.github.talberia.widget.recyclerviewlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollListenersTest {
    private RecyclerView list;
    private View bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        bar = new View(activity);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(list, new FrameLayout.LayoutParams(300, 400));
        screen.addView(bar, new FrameLayout.LayoutParams(300, 56));
        activity.setContentView(screen);
    }

    /**
     * Measures and lays out the list directly at exactly 300 by 400 instead of waiting for a
     * layout pass, so rows exist when scrollBy runs; it is called again after each change of
     * layout manager.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
    }

    @Test
    public void toolbarFollowsTheScrollWithinItsHeight() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // The bar is laid out by hand so its 56-pixel height is set before any scroll.
        bar.layout(0, 0, 300, 56);
        list.addOnScrollListener(new ToolbarHideListener(list) {
            @Override
            protected View getToolbar() {
                return bar;
            }
        });
        layOut();
        // 30 px of scroll moves the bar up 30; a further 100 would reach -130, but the bar stops
        // at its height, -56; scrolling back 20 gives -36, so the offset follows each delta,
        // clamped between -56 and 0.
        list.scrollBy(0, 30);
        assertEquals(-30f, bar.getTranslationY(), 0f);
        list.scrollBy(0, 100);
        assertEquals(-56f, bar.getTranslationY(), 0f);
        list.scrollBy(0, -20);
        assertEquals(-36f, bar.getTranslationY(), 0f);
    }

    @Test
    public void parallaxHeaderFollowsTheFirstItemThenHides() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        bar.layout(0, 0, 300, 56);
        list.addOnScrollListener(new ParallaxScrollListener() {
            @Override
            protected View getHeaderView() {
                return bar;
            }

            @Override
            protected View getFooterView() {
                return null;
            }

            @Override
            protected float getParallaxRatio() {
                return 0.5f;
            }
        });
        layOut();
        // With ratio 0.5 a 40 px scroll moves the header 20; after 240 px the first 100-pixel row
        // is off screen and the header rests at -56, fully hidden.
        list.scrollBy(0, 40);
        assertEquals(-20f, bar.getTranslationY(), 0f);
        list.scrollBy(0, 200);
        assertEquals(-56f, bar.getTranslationY(), 0f);
    }

    @Test
    public void firstVisiblePositionForBothLayoutManagersOnly() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        layOut();
        // Rows are 100 px, so after 250 px rows 0 and 1 are gone and row 2 is the first partly
        // visible.
        list.scrollBy(0, 250);
        assertEquals(2, RecyclerUtils.findFirstVisiblePosition(list));

        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        layOut();
        list.scrollBy(0, 250);
        assertEquals(4, RecyclerUtils.findFirstVisiblePosition(list));

        // A bare LayoutManager is neither supported kind, so the lookup must throw
        // IllegalArgumentException with this message.
        list.setLayoutManager(new RecyclerView.LayoutManager() {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(100, 100);
            }
        });
        try {
            RecyclerUtils.findFirstVisiblePosition(list);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("only support LinearLayoutManager and StaggeredGridLayoutManager", e.getMessage());
        }
    }
}
