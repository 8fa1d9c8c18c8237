/*
 * ImageView that draws through a ShaderHelper supplied by subclasses. Each image setter passes the
 * resulting drawable to the helper, and size changes pass the view size. onDraw lets the helper
 * draw and falls back to ImageView when it declines. A square helper also forces a square
 * measurement.
 */
package com.syvizo.album.widget.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ShaderImageView extends ImageView {

    private ShaderHelper helper;

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs, defStyle);
    }

    private void initHelper(Context context, AttributeSet attrs, int defStyle) {
        ShaderHelper helper = getShaderHelper();
        helper.initAttrs(context, attrs, defStyle);
    }

    /**
     * Created lazily because overridden setters can run inside the ImageView constructor, before
     * this constructor's body.
     */
    protected ShaderHelper getShaderHelper() {
        if (helper == null) {
            helper = createHelper();
        }
        return helper;
    }

    protected abstract ShaderHelper createHelper();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ShaderHelper helper = getShaderHelper();
        if (helper.isSquare()) {
            // Takes the smaller measured side, so a 200 by 120 measure becomes 120 by 120.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each setter passes getDrawable, the drawable ImageView now holds, so the helper rebuilds
        // its shader on the next draw.
        super.setImageBitmap(bm);
        ShaderHelper helper = getShaderHelper();
        helper.setDrawable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ShaderHelper helper = getShaderHelper();
        helper.setDrawable(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        ShaderHelper helper = getShaderHelper();
        helper.setDrawable(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ShaderHelper helper = getShaderHelper();
        helper.setViewSize(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        ShaderHelper helper = getShaderHelper();
        // Falls back to the plain ImageView drawing when the helper has no shader or no size.
        if (!helper.draw(canvas)) {
            super.onDraw(canvas);
        }
    }
}
