/*
 * Returns the smallest visible adapter position for a RecyclerView with a linear or staggered
 * layout manager, and throws for any other manager.
 */
package com.github.talberia.widget.recyclerviewlayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerUtils {

    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        int firstVisiblePosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one first-visible position per span, and the loop keeps the
            // smallest, so {4, 3} gives 3. Passing null lets the manager allocate the array.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            firstVisiblePosition = lastPositions[0];
            for (int value : lastPositions) {
                if (firstVisiblePosition > value) {
                    firstVisiblePosition = value;
                }
            }
        } else {
            throw new IllegalArgumentException("only support LinearLayoutManager and StaggeredGridLayoutManager");
        }
        return firstVisiblePosition;
    }
}
