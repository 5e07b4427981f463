/*
 * ViewPager that blocks a swipe toward a page the adapter will not show yet and offers an ad that
 * unlocks more pages. onTouchEvent tracks each gesture. On a leftward move where
 * isNextItemShowable is false, it consumes the event and clears canScroll, which scrollTo checks
 * before moving. Releasing after such a blocked drag opens the ad dialog, and setCurrentItem
 * applies the same check to jumps made in code. adShowing keeps a second dialog from opening while
 * one is up. listener.onAdClosed is called whenever no ad can be shown.
 */
package com.fenrelin.base.okgirl.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.adapter.ThumbnailPagerAdapter;
import com.fenrelin.base.okgirl.ads.AdCloseListener;
import com.fenrelin.base.okgirl.ads.AdManager;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.db.UserDataDao;

public class PhotoViewPager extends ViewPager {

    /**
     * Cleared during a blocked drag, and scrollTo refuses to move while it is false; set back to
     * true on each touch down, each unblocked move and each setCurrentItem.
     */
    private boolean canScroll = true;
    private float touchStartX;
    private AdCloseListener listener = null;
    /**
     * Last x passed to scrollTo, used to tell a scroll back toward earlier pages from one forward;
     * reset to 0 on touch down.
     */
    private int lastScrollX = 0;
    /**
     * Page that was current at touch down; scrollTo checks the page after this one for the whole
     * drag, not the page current mid-scroll.
     */
    private int startItem = 0;
    private boolean dragging = false;
    /**
     * True from the moment a dialog is shown until one of its buttons is pressed.
     */
    private boolean adShowing = false;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Unlike setCurrentItem, this path has no null check, so a ThumbnailPagerAdapter must be
        // set before any scroll.
        ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) getAdapter();
        // The move goes through if the page after startItem may be shown, or if x fell since the
        // last call. Example: lastScrollX 1080 and x 1000 give 80 > 0, so a backward scroll
        // proceeds even when the next page is locked.
        if (adapter.isNextItemShowable(startItem) || lastScrollX - x > 0) {
            if (canScroll) {
                super.scrollTo(x, y);
            }
        }
        // Stored even when the scroll was refused, so the next comparison is against the requested
        // position.
        lastScrollX = x;
    }

    @Override
    public void setCurrentItem(int item) {
        ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) getAdapter();
        // Clears any block left by a drag, so scrollTo does not refuse the jump itself.
        canScroll = true;
        // The check is on item - 1, the page just before the target; with no adapter the jump is
        // allowed. If the target is locked, the ad dialog is offered. If that cannot open (no ad,
        // or a dialog already up), the jump happens anyway.
        if (adapter != null ? adapter.isNextItemShowable(item - 1) : true) {
            super.setCurrentItem(item);
        } else if (!showAdDialog()) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unblocked, and startItem fixes which page scrollTo checks.
                touchStartX = ev.getX();
                dragging = false;
                canScroll = true;
                lastScrollX = 0;
                startItem = getCurrentItem();
                break;
            case MotionEvent.ACTION_UP:
                touchStartX = 0;
                // dragging is true only if the last MOVE was blocked. Returning true after the
                // dialog opens skips the pager's own release handling.
                if (dragging) {
                    if (showAdDialog()) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float deltaX = x - touchStartX;
                ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) getAdapter();
                boolean isNextItemShowable = adapter.isNextItemShowable(getCurrentItem());
                // A negative deltaX means the finger is left of where it went down, heading toward
                // the next page. Example: down at 500, move to 420 gives -80. If that page is
                // locked, the move is consumed and scrolling stays off until a move goes back.
                if (deltaX < 0 && !isNextItemShowable) {
                    dragging = true;
                    canScroll = false;
                    return true;
                }
                canScroll = true;
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true only when it opens a new dialog. With a dialog already open it returns false at
     * once; with no ad available it notifies listener and returns false.
     */
    public boolean showAdDialog() {
        boolean isShowAD = false;
        if (adShowing) {
            return isShowAD;
        }
        if (!AdManager.getInstance().hasAd()) {
            if (listener != null) {
                listener.onAdClosed();
            }
            isShowAD = false;
        } else {
            // The title is formatted with the number of locked items, which is the adapter's count
            // minus the application's free count. For example, 30 items with 10 free puts 20 in
            // the title.
            int freeCount = ((OkGirlApplication) OkGirlApplication.getAppContext()).getFreeCount();
            String title = getResources().getString(R.string.ad_dlg_title);
            int itemCount = getAdapter().getCount();
            int lockedCount = itemCount - freeCount;
            title = String.format(title, lockedCount);

            AlertDialog.Builder adDialog = new AlertDialog.Builder(getContext());
            // Not cancelable, so it closes only through one of the two buttons, and each button
            // clears adShowing.
            adDialog.setCancelable(false);
            adDialog.setIcon(R.mipmap.ic_logo);
            adDialog.setTitle(title);
            adDialog.setMessage(getResources().getString(R.string.ad_dlg_content));

            adDialog.setPositiveButton(R.string.ad_dlg_button_watch, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adShowing = false;
                    // If the ad fails to show, the user gets a toast and listener is told as if
                    // the ad had closed. If it shows, the adapter's source URL is stored through
                    // UserDataDao.
                    if (!AdManager.getInstance().showAd()) {
                        Toast.makeText(getContext(), "No AD Show", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    } else {
                        UserDataDao.insertUser(OkGirlApplication.getAppContext(), ((ThumbnailPagerAdapter) getAdapter()).getSourceUrl());
                    }
                    // Any Exception from getting or using the analytics tracker is only printed,
                    // so the button's work above is unaffected.
                    try {
                        Tracker t = ((OkGirlApplication) getContext().getApplicationContext()).getTracker();
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("ShowADAction")
                                .setAction("ok")
                                .build());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            adDialog.setNegativeButton(R.string.ad_dlg_button_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adShowing = false;

                    try {
                        Tracker t = ((OkGirlApplication) getContext().getApplicationContext()).getTracker();
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("ShowADAction")
                                .setAction("close")
                                .build());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            adDialog.show();
            isShowAD = true;
            // Set after show; further calls return false until a button clears it.
            adShowing = true;
        }
        return isShowAD;
    }
}
