/*
 * Horizontal pager. onLayout places child i at i times the layout's width, and onMeasure gives
 * every child the parent's own measure specs and keeps the scroll on the current screen.
 * computeScroll drives the Scroller animation that snapToScreen starts. The layout takes every
 * touch for itself: a move scrolls by the finger's change in x, and up or cancel picks the screen
 * whose halfway point the scroll has crossed.
 */
package com.oppo.oremote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each. A drag moves the screens with the finger; on
 * release they snap to the nearest screen and onTouchUpListener.onTouchUp() is called.
 */
public class ScrollLayout extends ViewGroup {
    private final Scroller mScroller;
    private int mCurScreen = 0;
    private float mLastMotionX;
    private onTouchUpListener mOnTouchUpListener = null;

    public interface onTouchUpListener {
        void onTouchUp();
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setOnTouchUpListener(onTouchUpListener listener) {
        mOnTouchUpListener = listener;
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current screen in view after a size change; for example, screen 2 at width 480
        // scrolls to x 960.
        scrollTo(mCurScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is as wide as the layout and keeps its own measured height.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    /**
     * Scrolls to a screen; one outside the children is brought to the nearest end.
     */
    public void snapToScreen(int whichScreen) {
        // Clamped so that a request past either end stays on a real screen. With no children the
        // upper bound is -1, and the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels, so 300 px takes 300 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // A new frame is requested until the Scroller reports the end; this is what carries
            // the animation forward.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture goes to onTouchEvent, so children receive no touch events, even for a
        // gesture that starts on one of them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // When the finger moves left, mLastMotionX - x is positive, so the content scrolls
                // toward the next screen.
                scrollBy((int) (mLastMotionX - x), 0);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = getWidth();
                // Rounds the scroll to the nearest screen: width 480 and scroll 700 give (700 +
                // 240) / 480 = 1. The width check avoids a division by zero before layout.
                snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen);
                if (mOnTouchUpListener != null) {
                    mOnTouchUpListener.onTouchUp();
                }
                break;
        }
        return true;
    }
}
