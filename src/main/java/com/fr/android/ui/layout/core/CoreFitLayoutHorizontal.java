/*
 * Shows its child widgets as a row of full-screen pages that the user swipes between horizontally,
 * snapping to a page on release. Touch events flow through dispatchTouchEvent into onTouchEvent.
 * On down it records the start, on move it drags the content via dealMove, and on any other action
 * dealRelease starts a Scroller animation. computeScroll then drives that animation and, once it
 * ends, derives the new page and resizes that page's widget. The isScrolling flag links these
 * steps: it is set on release, cleared only in computeScroll, and touches are ignored in between.
 * The current page is mirrored into IFFormActivity through the page listener and read back once in
 * onLayout to restore the position.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fr.android.form.IFFormActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

public class CoreFitLayoutHorizontal extends ViewGroup {

    /**
     * 当前在第几屏
     */
    private int currentPage = 0;
    /**
     * Page size in pixels, refreshed on each measure from the display metrics; screenHeight is
     * replaced by absHeight when that is positive.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True until onLayout has restored the saved page once from IFFormActivity.
     */
    private boolean needSetIndex = true;
    /**
     * Height in dp kept free below the current page's widget; converted with IFHelper.dip2px
     * before use.
     */
    private final static int GAP = 23;
    private int absHeight = 0;

    /**
     * Scroll offsets taken at touch-down and at release; their difference decides whether
     * dealRelease snaps forward, back or home.
     */
    private int mScrollStart;
    private int mScrollEnd;
    private VelocityTracker mVelocityTracker;
    /**
     * Fling threshold in pixels per second, since getVelocity computes velocity over 1000 ms.
     */
    private static final int VELOCITY = 600;
    private Scroller mScroller;
    private int mLastX;
    /**
     * Set when a snap animation starts; while true, onTouchEvent skips its own handling.
     */
    private boolean isScrolling;

    private OnPageChangeListener mOnPageChangeListener;

    public interface OnPageChangeListener {
        /**
         * 监听
         *
         * @param currPage 当前的界面
         */
        void onPageChange(int currPage);
    }

    public static final class LayoutParams extends ViewGroup.LayoutParams {

        private String type;

        public LayoutParams(String type, int width, int height) {
            super(width, height);
            this.type = type;
        }
    }


    /**
     * The default listener stores each new page in IFFormActivity, which onLayout later reads back
     * to restore the page.
     */
    public CoreFitLayoutHorizontal(Context context) {
        super(context);
        mScroller = new Scroller(context);
        needSetIndex = true;

        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageChange(int currPage) {
                IFFormActivity.setIndex(currPage);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures itself as exactly one screen, whatever the incoming specs; an absHeight set
        // through setAbsHeight overrides the display height.
        if (getContext() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
            if (absHeight > 0) {
                screenHeight = absHeight;
            }
        }

        for (int index = 0; index < getChildCount(); index++) {
            // Every child must be an IFWidget, or this cast throws.
            IFWidget child = (IFWidget) getChildAt(index);
            if (child != null) {
                measureChild(child, screenWidth, screenHeight);
            }
        }

        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Widens its own layout params to the whole strip, e.g. 3 pages of 1080 px give 3240; the
        // parent must supply MarginLayoutParams or the cast fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        lp.width = screenWidth * childCount;
        this.setLayoutParams(lp);
        for (int index = 0; index < getChildCount(); index++) {
            IFWidget child = (IFWidget) getChildAt(index);

            if (child != null) {
                // Child i spans l + i*screenWidth to l + (i+1)*screenWidth; widgets reporting
                // concretHeight get a bottom edge of 40 dp instead of b.
                if (child.concretHeight()) {
                    child.layout(screenWidth * index + l, t, screenWidth * (index + 1) + l, IFHelper.dip2px(getContext(), 40));
                } else {
                    child.layout(screenWidth * index + l, t, screenWidth * (index + 1) + l, b);
                }
                // Only the visible page is sized to the screen height minus the GAP strip.
                if (currentPage == index) {
                    child.setDimension(screenWidth, screenHeight - IFHelper.dip2px(getContext(), GAP), true);
                }
            }
        }
        // Restores the saved page once, as soon as IFFormActivity reports a non-negative index.
        if (needSetIndex) {
            if (IFFormActivity.getIndex() >= 0) {
                changePage(IFFormActivity.getIndex());
                needSetIndex = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 移动事件只在子视图未消费时由自身处理
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!super.dispatchTouchEvent(ev)) {
                onTouchEvent(ev);
            }
        } else {
            onTouchEvent(ev);
        }
        // Whatever onTouchEvent did, the method returns what the children's dispatch reports.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a snap is animating, the drag start and release logic are skipped entirely.
        if (isScrolling) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        int x = (int) event.getX();

        obtainVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollStart = getScrollX();
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                dealMove(x);
                break;
            // Every action other than down and move, such as up or cancel, ends the drag and
            // triggers a snap.
            default:
                dealRelease();
                break;
        }
        return super.onTouchEvent(event);
    }


    private void dealRelease() {
        mScrollEnd = getScrollX();
        // Example with screenWidth 1080 and a drag from 0 to 600: dScrollX is 600, above half a
        // page (540), so the scroll runs 480 px more to 1080; a slow 300 px drag instead scrolls
        // -300 back to 0.
        int dScrollX = mScrollEnd - mScrollStart;
        if (this.wantScrollToNext()) {
            if (shouldScrollToNext()) {
                mScroller.startScroll(getScrollX(), 0,
                        screenWidth - dScrollX, 0);
            } else {
                mScroller
                        .startScroll(getScrollX(), 0, -dScrollX, 0);
            }
        }

        if (this.wantScrollToPre()) {
            if (shouldScrollToPre()) {
                // Mirror case: a fast drag from 1080 to 400 (dScrollX -680) scrolls -1080 + 680 =
                // -400 px, landing on 0.
                mScroller.startScroll(getScrollX(), 0,
                        -screenWidth - dScrollX, 0);
                IFLogger.error("" + getScrollX());
            } else {
                mScroller.startScroll(getScrollX(), 0, -dScrollX, 0);
            }
        }

        // Set even when there was no movement; computeScroll clears it once the scroller reports
        // it has finished.
        isScrolling = true;
        postInvalidate();
        // Velocity has to be read before this, because shouldScrollToNext and shouldScrollToPre
        // use the tracker released here.
        recycleVelocity();
    }

    private void dealMove(int x) {
        // A new drag cancels any snap still running so the finger takes over from the current
        // position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        // Moving the finger right makes dx negative and scrolls toward earlier pages.
        int dx = mLastX - x;
        int scrollX = getScrollX();
        // Clamps the scroll to [0, screenWidth * getChildCount() - screenWidth], e.g. 0..2160 for
        // three 1080 px pages.
        if (dx < 0 && scrollX + dx < 0) {
            dx = -scrollX;
        }

        if (dx > 0 && scrollX + dx > screenWidth * getChildCount() - screenWidth) {
            dx = screenWidth * getChildCount() - screenWidth - scrollX;
        }

        scrollBy(dx, 0);
        mLastX = x;
    }

    private boolean shouldScrollToNext() {
        // Either more than half a page of travel or a fling faster than VELOCITY in either
        // direction is enough.
        return mScrollEnd - mScrollStart > screenWidth / 2 || Math.abs(getVelocity()) > VELOCITY;
    }

    private boolean wantScrollToNext() {
        return mScrollEnd > mScrollStart;
    }

    private boolean shouldScrollToPre() {
        return -mScrollEnd + mScrollStart > screenWidth / 2 || Math.abs(getVelocity()) > VELOCITY;
    }

    private boolean wantScrollToPre() {
        return mScrollEnd < mScrollStart;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Snap animation and page detection run only in landscape orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidate();
            } else {
                // Integer division picks the page the scroll ended on, e.g. 2160 / 1080 = 2.
                int newCurrentPage = getScrollX() / screenWidth;
                // The page and listener are updated only when a listener is set and the page
                // really changed.
                if (newCurrentPage != this.currentPage && mOnPageChangeListener != null) {
                    currentPage = newCurrentPage;
                    mOnPageChangeListener.onPageChange(currentPage);
                    // 页面滑动后调整当前页的height
                    for (int index = 0; index < getChildCount(); index++) {
                        IFWidget child = (IFWidget) getChildAt(index);
                        if (child != null) {
                            if (currentPage == index) {
                                int max_height = screenHeight - IFHelper.dip2px(getContext(), GAP);
                                if (max_height != child.getDimenHeight()) {
                                    child.setDimension(screenWidth, max_height, true);
                                }
                            }
                        }
                    }
                }
                // Cleared only after the scroller has finished, which re-enables touch handling.
                isScrolling = false;
            }
        }
    }

    /**
     * 获取X方向的滑动速度,大于0向右滑动,反之向左
     */
    private int getVelocity() {
        // 1000 gives the result in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    /**
     * 释放VelocityTracker
     */
    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 获取VelocityTracker并记录事件
     *
     * @param event
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    public void setOnPageChangeListener(
            OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void changePage(int index) {
        // Jumps straight to the page without animation; neither currentPage nor the listener is
        // updated here.
        scrollTo(screenWidth * index, 0);

    }

    public void setAbsHeight(int height) {
        // Takes effect at the next measure; values of zero or less leave the display height in
        // use.
        absHeight = height;
    }

}
