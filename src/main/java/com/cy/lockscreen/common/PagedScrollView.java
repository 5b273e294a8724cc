package com.cy.lockscreen.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that pages over the rows of its single child. A drag released further
 * than maxlength moves to the next or previous row, a shorter one springs back. Pages are settled
 * with scrollTo, without fling or smooth scrolling.
 */
public class PagedScrollView extends ScrollView {

    private int maxlength;
    private int currentPage;
    private int touchSlop;

    /** Ids of the views that get a touch going down on them instead of the pager. */
    private int[] touchChildIds;

    private ScrollListener scrollListener;
    private TouchCallback touchHelper;

    /** Down position of the current gesture, in this view's coordinates. */
    private float downY;
    private int downScrollY;

    /** The current gesture went down on a touch child. */
    private boolean touchOnChild;

    /** The current gesture is handed to touchHelper. */
    private boolean helperTracking;

    public PagedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(false);
    }

    /**
     * A drag released further than maxlength pixels goes to the other page.
     */
    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The helper gets every event of a gesture, before the pager acts on it, unless the gesture
     * went down on a touch child.
     */
    public void setOnTouchHelperListener(TouchCallback touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setTouchChids(int[] touchChildIds) {
        this.touchChildIds = touchChildIds;
    }

    /**
     * Scrolls to the top of the row at page and reports it to the scroll listener.
     */
    public void goToPage(int page) {
        currentPage = page;
        scrollTo(0, getPageTop(page));
        if (scrollListener != null) {
            scrollListener.onPageChanged(page);
        }
    }

    private int getPageTop(int page) {
        return ((ViewGroup) getChildAt(0)).getChildAt(page).getTop();
    }

    private int getPageCount() {
        return ((ViewGroup) getChildAt(0)).getChildCount();
    }

    /**
     * Moves one page on when the drag (positive upwards) is longer than maxlength, else stays.
     */
    private void settle(float drag) {
        int page = currentPage;
        if (drag > maxlength && page < getPageCount() - 1) {
            page++;
        } else if (-drag > maxlength && page > 0) {
            page--;
        }
        goToPage(page);
    }

    private boolean isOnTouchChild(MotionEvent ev) {
        if (touchChildIds != null) {
            for (int id : touchChildIds) {
                View child = findViewById(id);
                if (child != null && contains(child, ev.getRawX(), ev.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the point against the view's rectangle on screen.
     */
    public static boolean contains(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downScrollY = getScrollY();
            touchOnChild = isOnTouchChild(ev);
            helperTracking = !touchOnChild;
        }
        if (helperTracking && touchHelper != null) {
            touchHelper.onTouch(this, ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            helperTracking = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchOnChild) {
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(downY - ev.getY()) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, downScrollY + (int) (downY - ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
                settle(downY - ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                goToPage(currentPage);
                break;
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
