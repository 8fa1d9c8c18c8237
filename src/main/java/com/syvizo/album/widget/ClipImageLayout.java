/*
 * Stacks a zoomable image view and the crop border overlay at full size, and routes every touch on
 * the layout to a multi-touch listener bound to the image view.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    private MulitPointTouchListener touchListener;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        touchListener = new MulitPointTouchListener(zoomImageView);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(zoomImageView, lp);
        // Added second so the overlay draws above the image.
        addView(borderView, lp);
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event here keeps children from handling touches, so all gestures reach
        // onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchListener.onTouch(zoomImageView, ev);
        return true;
    }
}
