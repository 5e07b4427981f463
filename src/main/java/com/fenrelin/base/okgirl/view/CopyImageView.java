/*
 * Shows one bitmap under a matrix that the user can drag, pinch-zoom, double-tap zoom and fling,
 * and then eases it back inside the view's edges. onTouchEvent passes each event to a
 * GestureDetector for taps, double taps and flings, and its own switch drives dragging and
 * pinching through touchMode (0 idle, 1 drag, 2 pinch). After the switch it runs the lift-to-fit,
 * shrink-to-medium and edge-settle steps, in that order. imageMatrix holds all position and scale:
 * each change is followed by setImageMatrix, whose updateImageBounds refreshes currentX, currentY,
 * currentScale and the scaled sizes the other methods read. Animations move the image through
 * ObjectAnimator properties that resolve to setMCurrentScale, setMCurrentX and setMCurrentY. The
 * matrix only exists once the image size and the measured view size are both known, and
 * initializeFitMatrix then builds it along with the scale limits.
 */
package com.fenrelin.base.okgirl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Consumes every touch event and decides itself when the parent may intercept;
 * canScrollHorizontally tells a scrolling parent whether the image still has room to move
 * sideways.
 */
public class CopyImageView extends ThumbnailView {

    private GestureDetector  gestureDetector;
    private Matrix           imageMatrix;
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger pinch. settleImageBounds and the
     * delayed single-tap click only act while it is 0.
     */
    private int              touchMode = 0;
    private ScaleGestureDetector scaleDetector;
    /**
     * Pivot for pinch, double-tap and animated scale steps. setMCurrentScale scales about it, so
     * an animation started later reuses the last pivot chosen here.
     */
    private PointF               scaleCenter      = new PointF(0.0f, 0.0f);
    private PointF               lastTouchPoint   = new PointF(0.0f, 0.0f);
    /**
     * Finger spacing at the previous pinch step; handleZoom scales by the ratio of the new spacing
     * to this one and then stores the new one.
     */
    private float                pinchDistance;
    private MotionEvent          lastEvent        = null;
    private Handler              handler          = null;
    /**
     * Pixels by which the image's top may sit below the view top, or its bottom above the view
     * bottom, before clamping. updateImageBounds sets it to 66 for images at least as tall as the
     * view and 0 otherwise.
     */
    private float                verticalSlack    = 66.0f;
    private float                horizontalSlack  = 0.0f;
    private int                  animationDuration;
    private Animator             currentAnimator;
    /**
     * Set on ACTION_POINTER_UP so that the next ACTION_MOVE is swallowed before any drag or settle
     * step runs.
     */
    private boolean              ignoreNextMove   = false;
    /**
     * Animation flags: isAdjusting lets a fling cancel an edge-settle animation, isZoomAnimating
     * blocks a second lift animation, and isDoubleTapAnimating blocks the delayed click and edge
     * settling.
     */
    private boolean              isAdjusting      = false;
    private boolean              isZoomAnimating  = false;
    private boolean              isDoubleTapAnimating = false;
    private boolean              isFlingActive    = false;

    /**
     * Mirror of the matrix's translation and scale, refreshed by updateImageBounds after each
     * setImageMatrix; the animation setters compute their deltas from these.
     */
    private float   currentX;
    private float   currentY;
    private float   currentScale;
    private float   scaledImageHeight;
    private float   scaledImageWidth;
    /**
     * Centering gap per axis: half the leftover space when the scaled image is smaller than the
     * view, zero when it is larger. settleImageBounds snaps edges to it.
     */
    private float   offsetX;
    private float   offsetY;
    private int     viewWidth;
    private int     viewHeight;
    /**
     * -1 means no image size is known yet; initializeFitMatrix waits until both are set.
     */
    private float   imageWidth           = -1;
    private float   imageHeight          = -1;
    private float[] matrixValues         = new float[9];
    private float   previousScale        = 1.0f;
    /**
     * Scale limits, all -1 until initializeFitMatrix derives them from fitScale: min 0.5x, medium
     * 3x, max 5x and double-tap 2x.
     */
    private float   minScale             = -1.0f;
    private float   maxScale             = -1.0f;
    private float   mediumScale          = -1.0f;
    private float   fitScale             = -1.0f;
    private float   doubleTapScale       = -1.0f;
    /**
     * fitRect is the image's on-screen rectangle at fitScale, and currentRect is the live one;
     * both are rounded to whole pixels.
     */
    private Rect    fitRect              = new Rect();
    private Rect    currentRect          = new Rect();
    private Point   viewOffset           = new Point();
    /**
     * True for images so narrow that at the fit scale they would fill under a third of the view
     * width even at 3x. These are fitted to the full width and pinned to the top instead of
     * centered.
     */
    private boolean isSmallImage         = false;
    private OnFlingListener scrollListener;
    private PointF          tempPoint    = new PointF();
    private FlingRunnable   flingRunnable = null;
    private long            downTime;
    private boolean         hasPendingClick = false;
    /**
     * Set when a fling starts and cleared by the next drag step.
     */
    public  boolean         isFlinging   = false;

    public CopyImageView(Context context) {
        super(context);
        initialize();
    }

    public CopyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CopyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CopyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * 300 ms is the base for every animation length below. Quick scale is switched off on the
     * scale detector.
     */
    private void initialize() {
        animationDuration = 300;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        setQuickScaleEnabled(false);
    }

    public interface OnFlingListener {
        void onFlingUpdate();

        void onFlingEnd();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Stamp that onDoubleTap reads to measure the time between presses.
            downTime = System.currentTimeMillis();
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            super.onSingleTapUp(e);
            // Defers the click by 300 ms so that a second tap can start a double-tap zoom first.
            // By then the click is dropped if a double-tap animation is running or a touch is in
            // progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null && !isDoubleTapAnimating && touchMode == 0) {
                        clickListener.onClick(CopyImageView.this);
                    }
                }
            }, 300L);
            return false;

        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Reuses downTime to hold the milliseconds since the last onDown stamp; a double tap
            // under 100 ms is ignored.
            downTime = System.currentTimeMillis() - downTime;
            if (downTime < 100) {
                return false;
            }

            isDoubleTapAnimating = true;
            // Taps in the outer quarters pivot on that view edge, so the zoom keeps the edge in
            // place. With a 1080 px view, x > 810 pivots at x = 1080 and x < 270 pivots at x = 0.
            if (e.getX() > viewWidth * 3 / 4) {
                scaleCenter.set(viewWidth, e.getY());
            } else if (e.getX() < viewWidth / 4) {
                scaleCenter.set(0, e.getY());
            } else {
                scaleCenter.set(e.getX(), e.getY());
            }
            // Any zoom past fit toggles back to fit; at or below fit the image zooms to
            // doubleTapScale.
            if (currentScale > fitScale) {
                animateToFit();
            } else {
                animateToDoubleTapZoom();
            }
            return true;
        }


        @Override
        public boolean onContextClick(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling starts only when the scale lies between fitScale and mediumScale. For an
            // image at least as tall as the view, its top must also sit less than verticalSlack
            // below the view top and its bottom less than verticalSlack above the view bottom.
            if (!(currentScale < fitScale
                    || currentScale > mediumScale
                    || ((scaledImageHeight >= viewHeight) && (currentY >= verticalSlack || currentY + scaledImageHeight <= viewHeight - verticalSlack)))) {
                // Force-finishes the previous scroller, so the old runnable reports its end on its
                // next run instead of still moving the matrix.
                if (flingRunnable != null) {
                    flingRunnable.cancel();
                }
                flingRunnable = new FlingRunnable(velocityX, velocityY);
                post(flingRunnable);
                isFlinging = true;
            }

            return true;
        }
    }

    /**
     * One-finger drag: moves the image by the finger's change since lastTouchPoint and drops any
     * axis on which the scaled image is smaller than the view. Events with more than one pointer
     * are ignored.
     */
    private void handleDrag(MotionEvent event) {
        //事件有2个手指就不拖动
        isFlinging = false;
        float transX = 0.0f;
        float transY = 0.0f;
        final int pointerCount = event.getPointerCount();
        if (pointerCount > 1) {

        } else {
            if (scaledImageWidth < viewWidth) {
                transX = 0.0f;
            } else {
                transX = event.getX() - lastTouchPoint.x;
            }
            if (scaledImageHeight < viewHeight) {
                transY = 0.0f;
            } else {
                transY = event.getY() - lastTouchPoint.y;
            }
            lastTouchPoint.set(event.getX(), event.getY());
            translateImage(transX, transY);
        }
    }

    /**
     * Clamps a drag delta so the image edges stay within the slack of the view edges, then applies
     * it. On x the allowed translation range is [-(scaledImageWidth - viewWidth +
     * horizontalSlack), horizontalSlack]. With width 2000, view 1080, slack 0 and MTRANS_X at
     * -900, a delta of -50 would reach -950, so it is cut to -20.
     */
    private void translateImage(float xDistance, float yDistance) {
        if (imageMatrix != null) {
            // Vertical movement runs at full speed only while the image covers both the top and
            // the bottom of the view. Otherwise it is slowed to one fifth, so pulling past an edge
            // moves a fifth as far.
            if (currentY <= 0 && currentRect.bottom >= viewHeight) {
                //只有图片在屏幕上下都不露边的时候才快
            } else {
                yDistance /= 5.0F;
            }
            // Image shorter than the view: vertical movement is zeroed in every branch and only
            // horizontal movement is kept. The +1 absorbs rounding so that an image exactly as
            // tall as the view takes the last branch.
            if (scaledImageHeight + 1 < viewHeight) {
                if (matrixValues[Matrix.MTRANS_X] + xDistance > horizontalSlack) {
                    xDistance = -matrixValues[Matrix.MTRANS_X] + horizontalSlack;
                    yDistance = 0.0f;
                } else if (matrixValues[Matrix.MTRANS_X] + xDistance < -(scaledImageWidth - viewWidth + horizontalSlack)) {
                    xDistance = -scaledImageWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - horizontalSlack;
                    yDistance = 0.0f;
                } else {
                    yDistance = 0.0f;
                }
            } else if (scaledImageWidth + 1 < viewWidth) {
                if (matrixValues[Matrix.MTRANS_Y] + yDistance > verticalSlack) {
                    yDistance = -matrixValues[Matrix.MTRANS_Y] + verticalSlack;
                    xDistance = 0.0f;
                } else if (matrixValues[Matrix.MTRANS_Y] + yDistance < -(scaledImageHeight - viewHeight + verticalSlack)) {
                    yDistance = -scaledImageHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - verticalSlack;
                    xDistance = 0.0f;
                } else {
                    xDistance = 0.0f;
                }

            } else {
                // Image at least as large as the view on both axes: each axis is clamped
                // separately.
                if (matrixValues[Matrix.MTRANS_X] + xDistance > horizontalSlack) {
                    xDistance = -matrixValues[Matrix.MTRANS_X] + horizontalSlack;
                } else if (matrixValues[Matrix.MTRANS_X] + xDistance < -(scaledImageWidth - viewWidth + horizontalSlack)) {
                    xDistance = -scaledImageWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - horizontalSlack;
                }
                if (matrixValues[Matrix.MTRANS_Y] + yDistance > verticalSlack) {
                    yDistance = -matrixValues[Matrix.MTRANS_Y] + verticalSlack;
                } else if (matrixValues[Matrix.MTRANS_Y] + yDistance < -(scaledImageHeight - viewHeight + verticalSlack)) {
                    yDistance = -scaledImageHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - verticalSlack;
                }

            }

            imageMatrix.postTranslate(xDistance, yDistance);
            setImageMatrix(imageMatrix);
        }
    }

    /**
     * Pinch step that scales about scaleCenter by the ratio of the new finger spacing to the last
     * one. The ratio is clamped so that currentScale stays within [minScale, maxScale]: with
     * currentScale 1.0, maxScale 2.7 and a ratio of 3, the ratio is cut to 2.7. It only acts in
     * touchMode 2 with two or more pointers.
     */
    private void handleZoom(MotionEvent event) {
        if (imageMatrix != null && scaleCenter != null && event.getPointerCount() >= 2 && touchMode == 2) {
            float distance = getPinchDistance(event);

            float ratio = distance / pinchDistance;
            pinchDistance = distance;
            // currentScale is written directly only at a limit; otherwise setImageMatrix refreshes
            // it from the matrix.
            float scaleRatio = currentScale * ratio;
            if (scaleRatio < minScale) {
                ratio = minScale / currentScale;
                currentScale = minScale;
            } else {
                if (scaleRatio > maxScale) {
                    ratio = maxScale / currentScale;
                    currentScale = maxScale;
                }
            }
            imageMatrix.postScale(ratio, ratio, scaleCenter.x, scaleCenter.y);
            setImageMatrix(imageMatrix);
        }
    }

    /**
     * Eases the image so that no gap shows between its edges and the view edges, or back to the
     * fit rectangle at fit scale. It first applies the matrix through setImageMatrix so that
     * currentRect and the offsets are current.
     */
    private void settleImageBounds() {
        if (imageMatrix != null) {
            setImageMatrix(imageMatrix);
            // Skips while a double-tap animation runs, below fit scale, during a touch, when a
            // shorter-than-view image is already within 1.5 px of its centered top, or when the
            // image already sits exactly at fitRect.
            if (isDoubleTapAnimating || currentScale < fitScale || touchMode != 0
                    || ((scaledImageHeight < viewHeight) && Math.abs(currentRect.top - offsetY) < 1.5)
                    || (currentRect.top == fitRect.top
                    && currentRect.bottom == fitRect.bottom
                    && currentRect.left == fitRect.left
                    && currentRect.right == fitRect.right)) {
                return;
            }

            Rect adjustedRect = new Rect();
            adjustedRect.set(currentRect);

            boolean needAnimate = false;
            // A gap exists when any edge of the image lies inside the view.
            if (adjustedRect.top > 0 || adjustedRect.left > 0 || adjustedRect.bottom < viewHeight || adjustedRect.right < viewWidth) {
                needAnimate = true;
            }

            if (needAnimate) {
                isAdjusting = true;
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                // Above fit scale, each edge with a gap snaps to its centering offset, which is
                // zero on an axis where the image is larger. Example: view height 1920 and image
                // height 3000 with top at 50 give top 0 and bottom 3000.
                if (currentScale > fitScale) {
                    if (adjustedRect.top > 0) {
                        adjustedRect.bottom = (int) (adjustedRect.bottom + offsetY - adjustedRect.top + 0.5);
                        adjustedRect.top = (int) offsetY;
                    }
                    // For a bottom gap, the bottom moves to viewHeight - offsetY and the top is
                    // recomputed from the scaled height, each rounded to whole pixels.
                    if (adjustedRect.bottom < viewHeight) {
                        adjustedRect.bottom = (int) (viewHeight - offsetY + 0.5);
                        adjustedRect.top = (int) (adjustedRect.bottom - imageHeight * currentScale + 0.5);
                    }
                    if (adjustedRect.left > 0) {
                        adjustedRect.right = (int) (adjustedRect.right + offsetX - adjustedRect.left + 0.5);
                        adjustedRect.left = (int) offsetX;
                    }
                    if (adjustedRect.right < viewWidth) {
                        adjustedRect.right = (int) (viewWidth - offsetX + 0.5);
                        adjustedRect.left = (int) (adjustedRect.right - imageWidth * currentScale + 0.5);
                    }
                }
                // Exactly at fit scale, a normal image returns to fitRect. A small image returns
                // to fitRect only if its top shows a gap; otherwise its bottom is pinned to the
                // view bottom.
                if (currentScale == fitScale) {
                    if (!isSmallImage) {
                        // fitRect is taken by reference here, so adjustedRect must not be changed
                        // after this assignment.
                        adjustedRect = fitRect;
                    } else {
                        if (adjustedRect.top > 0) {
                            adjustedRect = fitRect;
                        } else if (adjustedRect.bottom < viewHeight) {
                            adjustedRect.top += viewHeight - adjustedRect.bottom;
                            adjustedRect.bottom = viewHeight;
                        }
                    }
                }

                // Only the translation is animated. ObjectAnimator resolves mCurrentX and
                // mCurrentY to setMCurrentX and setMCurrentY, which move the matrix by the change
                // since the last frame.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, adjustedRect.left)).with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, adjustedRect.top));
                animatorSet.setDuration(animationDuration);
                animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    // End and cancel both clear the stored animator and isAdjusting, so a cancel
                    // from a fling leaves neither set.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentAnimator = null;
                        isAdjusting = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        currentAnimator = null;
                        isAdjusting = false;
                    }
                });
                animatorSet.start();
                // Stored after start so that the next animation or fling can cancel it.
                currentAnimator = animatorSet;
            }
        }
    }

    /**
     * Settles edges only for single-pointer events. settleImageBounds itself returns during a
     * touch, so it acts once touchMode is back to 0.
     */
    private void settleAfterTouch(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return;
        }
        settleImageBounds();
    }

    /**
     * Animates back up to fitScale when the image was pinched below it, over 270 ms (0.9 of 300)
     * on a linear curve. It does nothing with two or more pointers, while a zoom animation runs,
     * or at or above fit.
     */
    private void animateFitOnLift(MotionEvent event) {
        if (event.getPointerCount() > 1 || isZoomAnimating || currentScale >= fitScale) {
            return;
        }
        isZoomAnimating = true;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // A small image is fitted from where it is. A gap at its current top sends it to fitRect,
        // and a gap at its current bottom aligns its bottom with the view bottom. Otherwise only
        // the scale and x change.
        if (isSmallImage) {
            Matrix animMatrix = new Matrix();
            animMatrix.set(imageMatrix);
            // Projects the matrix to fitScale about scaleCenter to find where the top and bottom
            // would land.
            float ratio1 = fitScale / currentScale;
            animMatrix.postScale(ratio1, ratio1, scaleCenter.x, scaleCenter.y);
            Rect rect = new Rect();
            float[] values = new float[9];
            animMatrix.getValues(values);
            rect.offset(-viewOffset.x, -viewOffset.y);
            rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
            rect.bottom = (int) (values[Matrix.MTRANS_Y] + fitScale * imageHeight + 0.5);
            if (currentRect.top > 0) {
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, fitRect.top)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, fitRect.left));
            } else if (currentRect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, rect.top)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, fitRect.left));
            } else {
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, fitRect.left));
            }
        } else {
            // A normal image goes back to fitRect in scale and on both axes.
            animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                    with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, fitRect.top)).
                    with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, fitRect.left));
        }
        animatorSet.setDuration((long) (animationDuration * 0.9d));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                isZoomAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        animatorSet.start();
        currentAnimator = animatorSet;
        // Keeps the parent from intercepting the rest of this gesture while the image grows back.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Zooms to doubleTapScale about scaleCenter. It projects the current matrix by doubleTapScale
     * / fitScale (2) to get the target rectangle, then adjusts it so no gap shows on an axis
     * larger than the view and centers it on an axis smaller than the view. Example: a 1080 px
     * wide view at fit, with left 0 and pivot x = 1080, gives left = 1080 - 2 * 1080 = -1080 and
     * right 1080, flush with the right edge.
     */
    private void animateToDoubleTapZoom() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        Matrix animMatrix = new Matrix();
        animMatrix.set(imageMatrix);
        float ratio = doubleTapScale / fitScale;
        animMatrix.postScale(ratio, ratio, scaleCenter.x, scaleCenter.y);
        Rect rect = new Rect();
        float[] values = new float[9];
        animMatrix.getValues(values);
        rect.offset(-viewOffset.x, -viewOffset.y);
        rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
        rect.bottom = (int) (values[Matrix.MTRANS_Y] + doubleTapScale * imageHeight + 0.5);
        rect.left = (int) (values[Matrix.MTRANS_X] + 0.5);
        rect.right = (int) (values[Matrix.MTRANS_X] + doubleTapScale * imageWidth + 0.5);
        // Edges are corrected only on the axes where the zoomed image is larger than the view.
        if (doubleTapScale * imageHeight > viewHeight) {
            if (rect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                rect.bottom = viewHeight;
            }
            if (rect.top > 0) {
                rect.bottom -= rect.top;
                rect.top = 0;
            }
        }
        if (doubleTapScale * imageWidth > viewWidth) {
            if (rect.left > 0) {
                rect.right -= rect.left;
                rect.left = 0;
            }
            if (rect.right < viewWidth) {
                rect.left += viewWidth - rect.right;
                rect.right = viewWidth;
            }
        }
        // On an axis where the zoomed image is smaller than the view, the image is centered.
        if (doubleTapScale * imageWidth < viewWidth) {
            rect.left = (int) (viewWidth - doubleTapScale * imageWidth) / 2;
            rect.right = (int) (rect.left + doubleTapScale * imageWidth);
        }
        if (doubleTapScale * imageHeight < viewHeight) {
            rect.top = (int) (viewHeight - doubleTapScale * imageHeight) / 2;
            rect.bottom = (int) (rect.top + doubleTapScale * imageHeight);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale, x and y run together. Each scale frame moves the image about scaleCenter and
        // refreshes currentX and currentY, so the x and y setters measure their deltas from the
        // position that any scale step left.
        animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, doubleTapScale)).
                with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, rect.left)).
                with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, rect.top));
        animatorSet.setDuration((long) (animationDuration * 0.9f));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                isDoubleTapAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
                isDoubleTapAnimating = false;
            }
        });
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    /**
     * Animates from any zoom past fit back to fitScale, moving from currentRect to fitRect. Small
     * images follow the same rules as in animateFitOnLift, but judged on the projected rectangle
     * instead of currentRect.
     */
    private void animateToFit() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Refreshes currentRect and currentScale from the matrix before they are used as start
        // values.
        setImageMatrix(imageMatrix);
        AnimatorSet animatorSet = new AnimatorSet();
        if (isSmallImage) {
            Matrix animMatrix = new Matrix();
            animMatrix.set(imageMatrix);
            float ratio1 = fitScale / currentScale;
            animMatrix.postScale(ratio1, ratio1, scaleCenter.x, scaleCenter.y);
            Rect rect = new Rect();
            float[] values = new float[9];
            animMatrix.getValues(values);
            rect.offset(-viewOffset.x, -viewOffset.y);
            rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
            rect.bottom = (int) (values[Matrix.MTRANS_Y] + fitScale * imageHeight + 0.5);
            if (rect.top > 0) {
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, fitRect.left)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, fitRect.top));
            } else if (rect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, fitRect.left)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, rect.top));
            } else {
                animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                        with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, fitRect.left));
            }
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale)).
                    with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, fitRect.left)).
                    with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, fitRect.top));
        }
        // The length grows with the zoom as 300 * currentScale / fitScale / 2, so 2x fit takes 300
        // ms and 4x fit takes 600 ms.
        animatorSet.setDuration((long) (animationDuration * currentScale / fitScale / 2.0f));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                isDoubleTapAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
                isDoubleTapAnimating = false;
            }
        });
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    /**
     * After a lift beyond mediumScale, this shrinks the image to mediumScale about scaleCenter in
     * 171 ms (0.57 of 300), then settles the edges. The event is read only here, before the
     * framework recycles it; it had one pointer, so the listeners settle directly.
     */
    private void animateToMediumScale(final MotionEvent event) {
        // Acts only above mediumScale, with a single pointer and no zoom animation running.
        if (event.getPointerCount() > 1 || isZoomAnimating || currentScale <= mediumScale) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        isZoomAnimating = true;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, mediumScale));
        animatorSet.setDuration((long) (animationDuration * 0.57f));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                isZoomAnimating = false;
                settleImageBounds();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
                settleImageBounds();
            }
        });
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    /**
     * Euclidean distance between the first two pointers; fingers at (0,0) and (30,40) give 50. The
     * caller must have two pointers, because getX(1) needs a second one.
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Animation setter for mCurrentScale. It scales the matrix about scaleCenter by the new scale
     * over the old one, so going from 1.0 to 1.5 multiplies by 1.5. It does nothing before the
     * matrix exists.
     */
    public void setMCurrentScale(float scale) {

        if (imageMatrix != null) {
            float ratio = scale / currentScale;
            currentScale = scale;
            imageMatrix.postScale(ratio, ratio, scaleCenter.x, scaleCenter.y);
            setImageMatrix(imageMatrix);
        }
    }

    /**
     * Animation and fling setter. It shifts the matrix by the difference between the requested x
     * and currentX, so the left edge ends at f; setMCurrentY does the same vertically.
     */
    public void setMCurrentX(float f) {
        if (imageMatrix != null) {
            float transX = f - currentX;
            currentX = f;
            imageMatrix.postTranslate(transX, 0.0f);
            setImageMatrix(imageMatrix);
        }
    }

    public void setMCurrentY(float f) {
        if (imageMatrix != null) {
            float transY = f - currentY;
            currentY = f;
            imageMatrix.postTranslate(0.0f, transY);
            setImageMatrix(imageMatrix);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        // The detector only offers quick-scale control from KitKat on, so older platforms skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
        }
    }

    /**
     * Multiplies currentScale by the detector's factor, clamps it to [minScale, maxScale] and
     * applies only the clamped change about scaleCenter.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            previousScale = currentScale;
            currentScale *= detector.getScaleFactor();
            currentScale = Math.max(minScale, Math.min(currentScale, maxScale));

            float scaleFactor = currentScale / previousScale;
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
            setImageMatrix(imageMatrix);
            return true;
        }
    }

    /**
     * Passes each event to the GestureDetector first, then handles parent interception, then the
     * drag/pinch switch, and finally the three settle steps. It returns true on every path, so
     * this view keeps the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            gestureDetector.onTouchEvent(event);

            if (touchMode == 2) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A touch within 44 px of a side while the image is zoomed wider than the view keeps
            // the parent from intercepting, unless the image already reaches that side. That means
            // currentX > -1 at the left, or a right edge within 1 px of the view edge at the
            // right. The parent therefore gets an edge swipe only once the image has scrolled to
            // that edge.
            if (((event.getX() < 44 || event.getX() > viewWidth - 44)) && (currentScale > fitScale) && (scaledImageWidth > viewWidth)) {
                if (((currentX > -1) && (event.getX() < 44))
                        || ((currentX < (viewWidth - scaledImageWidth + 1)) && (event.getX() > viewWidth - 44))) {

                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            switch (MotionEventCompat.getActionMasked(event)) {
                // A new press starts a drag, keeps a copy of the event (recycling the previous
                // copy), stops any fling and forwards the event to the view two levels up, cast to
                // PhotoViewPager.
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    lastTouchPoint.set(event.getX(), event.getY());
                    if (lastEvent != null) {
                        lastEvent.recycle();
                    }
                    lastEvent = MotionEvent.obtain(event);
                    if (flingRunnable != null) {
                        flingRunnable.cancel();
                    }
                    PhotoViewPager photoViewPager = (PhotoViewPager) getParent().getParent();
                    photoViewPager.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a pinch only if the two fingers are more than 25 px
                    // apart. Otherwise touchMode drops to 0 and no drag or pinch runs until the
                    // next press.
                    pinchDistance = getPinchDistance(event);
                    if (pinchDistance > 25.0f) {
                        touchMode = 2;
                        // Below fit scale, the pivot is the horizontal center at the fit
                        // rectangle's bottom or top edge when the fingers' midpoint lies beyond
                        // that edge, and the view center otherwise. At or above fit, the pivot is
                        // the fingers' midpoint.
                        if (currentScale < fitScale) {
                            if (fitRect.bottom < ((event.getY(1) + event.getY(0)) / 2.0f)) {
                                scaleCenter.set(viewWidth / 2, fitRect.bottom);
                                break;
                            } else if (fitRect.top > ((event.getY(1) + event.getY(0)) / 2.0f)) {
                                scaleCenter.set(viewWidth / 2, fitRect.top);
                                break;
                            } else {
                                scaleCenter.set(viewWidth / 2, viewHeight / 2);
                                break;
                            }
                        }
                        scaleCenter.set((event.getX(1) + event.getX(0)) / 2.0f, (event.getY(1) + event.getY(0)) / 2.0f);
                        break;
                    }
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Returning here also skips the settle steps for this event.
                    if (ignoreNextMove) {
                        ignoreNextMove = false;
                        return true;
                    }
                    if (touchMode == 1) {
                        handleDrag(event);
                        break;
                    } else if (touchMode == 2) {
                        handleZoom(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the pinch without resuming a drag, and the
                    // next move is swallowed.
                    touchMode = 0;
                    ignoreNextMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
                default:
                    break;

            }
            // These run after every event that reaches this point, in this order, and each one
            // checks its own guard.
            animateFitOnLift(event);
            animateToMediumScale(event);
            settleAfterTouch(event);
        }

        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The first bitmap fixes imageWidth and imageHeight. Later bitmaps keep the old size until
        // onImageLoaded resets it to -1.
        if (bm != null) {
            if (imageWidth == -1 && imageHeight == -1) {
                imageWidth = bm.getWidth();
                imageHeight = bm.getHeight();
                initializeFitMatrix();
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource is decoded a second time only to read its pixel size.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        if (bitmap != null && imageWidth == -1 && imageHeight == -1) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            initializeFitMatrix();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are stored as the view size that every scale and clamp computation
        // uses.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A bitmap set before the first measure gets its fit matrix here.
        initializeFitMatrix();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Every matrix change passes here, so the derived position, scale and rectangles stay in
        // step with what is drawn.
        super.setImageMatrix(matrix);
        updateImageBounds();
    }

    @Override
    protected void onImageLoaded() {
        // Clears the matrix and all scale limits so that the next known image size and measure
        // pass rebuild the fit matrix from scratch.
        imageMatrix = null;
        minScale = -1.0f;
        maxScale = -1.0f;
        mediumScale = -1.0f;
        fitScale = -1.0f;
        imageHeight = -1.0f;
        imageWidth = -1.0f;
    }

    private void initializeFitMatrix() {
        // Builds the matrix once the matrix is null and both the view size and the image size are
        // known. onMeasure and the setImage methods may call this many times before then.
        if (getImageMatrix() != null && imageMatrix == null && viewWidth != 0 && viewHeight != 0 && imageHeight != -1 && imageWidth != -1) {
            imageMatrix = new Matrix();
            imageMatrix.set(getImageMatrix());
            setScaleType(ImageView.ScaleType.MATRIX);
            // The fit scale is the smaller of the width and height ratios, so the whole image
            // shows. A 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, medium
            // 1.62, min 0.27, max 2.7 and double-tap 1.08, centered with offsetX 0 and offsetY
            // (1920 - 540) / 2 = 690.
            float minRatio = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);

            if (mediumScale == -1 && fitScale == -1 && imageMatrix != null) {
                fitScale = minRatio;
                // A narrow image such as 100x2000 in that view fits at 0.96 and would fill only
                // 288 px even at 3x, under 1080. It becomes small, is fitted to the width at 10.8
                // and is placed at the top-left.
                if (fitScale * 3.0F * imageWidth < viewWidth) {
                    isSmallImage = true;
                    fitScale = viewWidth / imageWidth;
                    mediumScale = fitScale * 3.0F;
                    minScale = fitScale * 0.5F;
                    maxScale = 5.0F * fitScale;
                    doubleTapScale = 2.0F * fitScale;
                    imageMatrix.setScale(fitScale, fitScale);
                    offsetX = 0.0F;
                    offsetY = 0.0F;
                    imageMatrix.postTranslate(offsetX, offsetY);

                } else {
                    mediumScale = fitScale * 3.0F;
                    minScale = fitScale * 0.5F;
                    maxScale = 5.0F * fitScale;
                    doubleTapScale = 2.0F * fitScale;
                    imageMatrix.setScale(fitScale, fitScale);
                    offsetX = viewWidth - imageWidth * fitScale;
                    offsetY = viewHeight - imageHeight * fitScale;
                    offsetX /= 2.0F;
                    offsetY /= 2.0F;
                    imageMatrix.postTranslate(offsetX, offsetY);
                }
            }
            if (imageMatrix != null) {
                // Applying the matrix refreshes matrixValues and the scaled sizes that fitRect is
                // built from.
                setImageMatrix(imageMatrix);
            }

            if (imageMatrix != null) {
                fitRect = new Rect();
                fitRect.top = (int) (matrixValues[Matrix.MTRANS_Y] + 0.5);
                fitRect.bottom = (int) (matrixValues[Matrix.MTRANS_Y] + scaledImageHeight + 0.5);
                fitRect.left = (int) (matrixValues[Matrix.MTRANS_X] + 0.5);
                fitRect.right = (int) (matrixValues[Matrix.MTRANS_X] + scaledImageWidth + 0.5);
            }
        }
    }

    /**
     * Derives position, scale, centering offsets, slack and currentRect from the matrix. The scale
     * is read from MSCALE_X alone, which matches the uniform scaling used throughout.
     */
    private void updateImageBounds() {
        if (imageMatrix != null) {
            imageMatrix.getValues(matrixValues);
            currentX = matrixValues[Matrix.MTRANS_X];
            currentY = matrixValues[Matrix.MTRANS_Y];
            currentScale = matrixValues[Matrix.MSCALE_X];
            scaledImageHeight = imageHeight * currentScale;
            scaledImageWidth = imageWidth * currentScale;
            if (scaledImageWidth > viewWidth) {
                offsetX = 0.0f;
            } else {
                offsetX = (viewWidth - scaledImageWidth) / 2.0f;
            }
            if (scaledImageHeight > viewHeight) {
                offsetY = 0.0f;
            } else {
                offsetY = (viewHeight - scaledImageHeight) / 2.0f;
            }
            if (scaledImageHeight >= viewHeight) {
                verticalSlack = 66.0f;
                horizontalSlack = 0.0f;
            } else {
                verticalSlack = 0.0f;
                horizontalSlack = 0.0f;
            }
            currentRect.top = (int) (matrixValues[Matrix.MTRANS_Y] + 0.5);
            currentRect.bottom = (int) (matrixValues[Matrix.MTRANS_Y] + scaledImageHeight + 0.5);
            currentRect.left = (int) (matrixValues[Matrix.MTRANS_X] + 0.5);
            currentRect.right = (int) (matrixValues[Matrix.MTRANS_X] + scaledImageWidth + 0.5);
        }
    }

    /**
     * Reports whether the image can still move horizontally, with a 10 px tolerance at each end.
     * It answers true before a matrix exists and false for an image no wider than the view. With
     * width 2000 in a 1080 view and translation -915, 915 + 1080 + 10 >= 2000, so a positive
     * direction answers false.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (imageMatrix == null) {
            return true;
        }
        imageMatrix.getValues(matrixValues);
        float translation = matrixValues[Matrix.MTRANS_X];
        if (scaledImageWidth <= viewWidth) {
            return false;
        }
        if (translation >= -10 && direction < 0) {
            return false;
        }
        if (Math.abs(translation) + viewWidth + 10.0f >= scaledImageWidth && direction > 0) {
            return false;
        }
        return true;
    }

    /**
     * A null listener is ignored, and the previous one is kept.
     */
    public void setOnScrollListener(OnFlingListener listener) {
        if (listener != null) {
            scrollListener = listener;
        }
    }

    /**
     * Drives a fling with an OverScroller. Each run advances the scroller, applies the change in
     * its position to the matrix and reposts itself; once the scroller finishes, it reports
     * onFlingEnd.
     */
    private class FlingRunnable implements Runnable {
        OverScroller scroller;
        int          lastFlingX;
        int          lastFlingY;

        FlingRunnable(float velocityX, float velocityY) {
            OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.0f);
            scroller = new OverScroller(getContext(), overshootInterpolator);
            imageMatrix.getValues(matrixValues);
            int startX = (int) matrixValues[Matrix.MTRANS_X];
            int startY = (int) matrixValues[Matrix.MTRANS_Y];
            int minX, maxX, minY, maxY;
            // On an axis where the image is larger than the view, the bounds keep its edges
            // covering the view. On a smaller axis, min and max equal the start, so the image does
            // not travel on that axis.
            if (scaledImageWidth > viewWidth) {
                minX = viewWidth - (int) scaledImageWidth;
                maxX = 0;
            } else {
                maxX = startX;
                minX = startX;
            }

            if (scaledImageHeight > viewHeight) {
                minY = viewHeight - (int) scaledImageHeight;
                maxY = 0;
            } else {
                maxY = startY;
                minY = startY;
            }
            // Vertical overscroll is 44 dp, for example 132 px at density 3; horizontal overscroll
            // is 0.
            int overY = dpToPx(44.0f);
            scroller.fling(startX, startY, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY, 0, overY);
            lastFlingX = startX;
            lastFlingY = startY;
        }

        public void cancel() {
            if (scroller != null) {
                scroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            // Cancels a running edge-settle animation so that it does not move the image against
            // the fling.
            if (isAdjusting && currentAnimator != null) {
                currentAnimator.cancel();
            }
            if (scroller.isFinished() && scroller != null) {
                if (scrollListener != null) {
                    scrollListener.onFlingEnd();
                }
                scroller.forceFinished(true);
                scroller = null;
            } else {
                if (scrollListener != null) {
                    scrollListener.onFlingUpdate();
                }
                if (scroller != null && scroller.computeScrollOffset()) {
                    int newX = scroller.getCurrX();
                    int newY = scroller.getCurrY();
                    int distanceY = 0;
                    // On an image shorter than the view, the vertical motion is dropped.
                    if (scaledImageHeight < viewHeight) {
                        distanceY = 0;
                    } else {
                        distanceY = newY - lastFlingY;
                    }

                    int distanceX = newX - lastFlingX;
                    lastFlingX = newX;
                    lastFlingY = newY;
                    // The deltas go through the animation setters, so the fling adds to wherever
                    // the image is, including moves made between frames.
                    setMCurrentX(distanceX + currentX);
                    setMCurrentY(distanceY + currentY);
                    // Reposting schedules the next step on the view's message queue.
                    post(this);
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the display density, truncating the result.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

}
