/*
 * Circular image view: a ShaderImageView whose createHelper supplies a CircleShader, so the image
 * is drawn clipped to a circle.
 */
package com.syvizo.album.widget.circle;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends ShaderImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ShaderHelper createHelper() {
        return new CircleShader();
    }
}
