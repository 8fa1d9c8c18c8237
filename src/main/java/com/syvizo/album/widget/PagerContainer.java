package com.syvizo.album.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

/**
 * Holds the template pager (its first child, narrower than this frame) and lets the neighbouring
 * pages show at its sides. Touches on those side strips are handed to the pager as if they began
 * at its centre, so they swipe or tap it too.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private JazzyViewPager pager;
    private float offsetX, offsetY;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (JazzyViewPager) getChildAt(0);
        // The indicator takes the pager's single setOnPageChangeListener slot.
        pager.addOnPageChangeListener(this);
    }

    public JazzyViewPager getViewPager() {
        return pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            offsetX = pager.getWidth() / 2f - ev.getX();
            offsetY = pager.getHeight() / 2f - ev.getY();
        }
        ev.offsetLocation(offsetX, offsetY);
        return pager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The side pages lie outside the pager, so this frame redraws them.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
