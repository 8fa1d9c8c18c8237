/*
 * A ViewPager whose swiping can be switched off: while scanScrollEnabled is false both touch hooks
 * return false, so the pager neither takes nor handles drag gestures and pages move only through
 * setCurrentItem. It also records the page index reported during scrolling.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendViewPager extends ViewPager {

    private OnSlideListener onSlideListener = null;

    public interface OnSlideListener {

    }

    private final SlideUtils slideUtils = new SlideUtils();
    private boolean scrolled = false;
    private boolean scrollStarted = false;
    /**
     * Defaults to false, so swiping stays off until setScanScroll(true) is called.
     */
    private boolean scanScrollEnabled = false;

    private int maxNum = 1;

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxNum(int max)
    {
        maxNum = max;
    }
    public void setScanScroll(boolean enabled)
    {
        scanScrollEnabled = enabled;
    }

    private int currentPage = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Holds the position passed by the last scroll callback, the page at the left edge during
        // a drag.
        currentPage = position;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollStarted){
            scrolled = true;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(scanScrollEnabled) {
            return super.onTouchEvent(event);
        }
        else{
            // Returning false leaves the event unconsumed, so it goes back to the parent.
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent eventMotion)
    {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(eventMotion);
        }
        else{
            // Not intercepting lets child views keep receiving the touch stream.
            return false;
        }
    }
}
