/*
 * An ImageView that shows its bitmap scaled with FIT_CENTER, whole and centred, and holds a clip
 * width and height set through its setters.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipZoomImageView extends ImageView {
    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    private int clipWith;
    private int clipHight;

    public void setClipHight(int mHeight) {
        this.clipHight = mHeight;
    }

    public void setClipWith(int mWidth) {
        this.clipWith = mWidth;
    }
}
