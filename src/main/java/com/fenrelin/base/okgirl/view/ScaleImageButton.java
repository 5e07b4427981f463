/*
 * Image view that shrinks to 0.8 scale on touch down and grows back to 1.0 on release or cancel.
 * Each step animates scaleX and scaleY together over 300 ms. The event is then passed to
 * ImageView's own handling, so its click behaviour is unchanged.
 */
package com.fenrelin.base.okgirl.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScaleImageButton extends ImageView {

    public ScaleImageButton(Context context) {
        super(context);
    }

    public ScaleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ObjectAnimator oaX = null;
        ObjectAnimator oaY = null;
        // Only DOWN, UP and CANCEL animate; other actions leave the scale where it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oaX = ObjectAnimator.ofFloat(this, "ScaleX", 1.0f, 0.8f).setDuration(300);
                oaY = ObjectAnimator.ofFloat(this, "ScaleY", 1.0f, 0.8f).setDuration(300);
                oaX.start();
                oaY.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both release animations start from 0.8 whatever scale the down animation had
                // reached. A tap shorter than 300 ms therefore snaps to 0.8 before growing back.
                oaX = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1.0f).setDuration(300);
                oaY = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1.0f).setDuration(300);
                oaX.start();
                oaY.start();
                break;
        }
        return super.onTouchEvent(event);
    }
}
