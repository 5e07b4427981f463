/*
 * Loading indicator whose show and hide switch visibility at once instead of calling the parent's
 * versions. The constructors and smooth variants only delegate. ThumbnailView's spinner goes
 * through show and hide, so it appears and vanishes without delay.
 */
package com.fenrelin.base.okgirl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wang.avi.AVLoadingIndicatorView;

public class MyAVLoadingIndicatorView extends AVLoadingIndicatorView {

    public MyAVLoadingIndicatorView(Context context) {
        super(context);
    }

    public MyAVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void smoothToShow() {
        super.smoothToShow();
    }

    @Override
    public void smoothToHide() {
        super.smoothToHide();
    }

    public MyAVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void hide() {
        // GONE also takes the view out of layout, so neighbouring views reflow when it hides.
        this.setVisibility(GONE);
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }
}
