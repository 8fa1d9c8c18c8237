/*
 * Base for views that paint their bitmap through a BitmapShader into a subclass-drawn shape with a
 * border. The view passes in its drawable and size. draw builds the shader lazily through
 * updateMatrix, which centre-crops the bitmap into the area inside the border and hands the
 * geometry to the subclass. When no shader can be built, draw returns false so the view falls back
 * to its own drawing.
 */
package com.syvizo.album.widget.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.syvizo.album.R;

public abstract class ShaderHelper {

    protected final Paint fillPaint;

    /**
     * Maps bitmap pixels to view pixels; drawShape concatenates it so the shape is drawn in bitmap
     * coordinates.
     */
    protected final Matrix shaderMatrix = new Matrix();

    protected final Paint strokePaint = new Paint();

    protected int viewHeight;

    protected int viewWidth;

    protected BitmapShader bitmapShader;

    protected int borderColor = Color.BLACK;
    protected int borderWidth = 0;
    protected float borderAlpha = 1f;

    protected Drawable drawable;
    protected boolean square = false;

    public ShaderHelper() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    public boolean isSquare() {
        return square;
    }

    /**
     * Attribute values override the defaults only when attrs is given. The stroke paint is set up
     * either way.
     */
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ShaderImageView, defStyle, 0);
            borderColor = a.getColor(R.styleable.ShaderImageView_siv5BorderColor, borderColor);
            borderWidth = a.getDimensionPixelSize(R.styleable.ShaderImageView_siv6BorderWidth, borderWidth);
            borderAlpha = a.getFloat(R.styleable.ShaderImageView_siv7BorderAlpha, borderAlpha);
            square = a.getBoolean(R.styleable.ShaderImageView_siv4Square, square);
            a.recycle();
        }

        strokePaint.setColor(borderColor);
        // The alpha attribute runs from 0 to 1; for example, 0.5 becomes 127.
        strokePaint.setAlpha(Float.valueOf(borderAlpha * 255f).intValue());
        strokePaint.setStrokeWidth(borderWidth);
    }

    /**
     * Builds the shader on the first draw after a new drawable. It returns false, and nothing is
     * drawn, when there is no bitmap or the view has no size yet.
     */
    public boolean draw(Canvas canvas) {
        if (bitmapShader == null) {
            createShader();
        }

        if (bitmapShader != null && viewWidth > 0 && viewHeight > 0) {
            drawShape(canvas, fillPaint, strokePaint);
            return true;
        }
        return false;
    }

    public abstract void drawShape(Canvas canvas, Paint fillPaint, Paint strokePaint);

    /**
     * A square helper uses the smaller side for both dimensions. An existing shader is refitted at
     * once.
     */
    public void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        if (isSquare()) {
            this.viewWidth = this.viewHeight = Math.min(w, h);
        }

        if (bitmapShader != null) {
            updateMatrix();
        }
    }

    /**
     * Returns null, after resetShape, for no bitmap or a zero-sized bitmap, and createShader then
     * builds nothing.
     */
    public Bitmap updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // get bitmap
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            resetShape();
            return null;
        }

        // get bitmap size
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            resetShape();
            return null;
        }

        // calculate scale matrix
        float bitmapAvailWidth = Math.round(viewWidth - (borderWidth * 2f));
        float bitmapAvailHeight = Math.round(viewHeight - (borderWidth * 2f));
        // Cross-multiplied aspect test. A relatively wider bitmap is scaled to the height and
        // cropped on the sides. Example: bitmap 400 by 200 into 100 by 100 gives scale 0.5 and dx
        // = (200 - 400) / 2 = -100 bitmap pixels.
        if (bitmapWidth * bitmapAvailHeight > bitmapHeight * bitmapAvailWidth) {
            scale = bitmapAvailHeight / (float) bitmapHeight;
            dx = Math.round((bitmapAvailWidth / scale - bitmapWidth) / 2f);
        } else {
            scale = bitmapAvailWidth / (float) bitmapWidth;
            dy = Math.round((bitmapAvailHeight / scale - bitmapHeight) / 2f);
        }

        // config shader set shape
        shaderMatrix.setScale(scale, scale);
        // The pre-translate applies in bitmap pixels before scaling; the post-translate shifts by
        // the border in view pixels.
        shaderMatrix.preTranslate(dx, dy);
        shaderMatrix.postTranslate(borderWidth, borderWidth);

        // calculate shape
        setShapeGeometry(bitmapWidth, bitmapHeight,
                bitmapAvailWidth, bitmapAvailHeight,
                scale, dx, dy);
        return bitmap;
    }

    public abstract void resetShape();

    public abstract void setShapeGeometry(int bitmapWidth, int bitmapHeight,
            float bitmapAvailWidth, float bitmapAvailHeight, float scale, float dx, float dy);

    /**
     * Dropping the shader makes the next draw rebuild it from the new drawable.
     */
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        bitmapShader = null;
        fillPaint.setShader(null);
    }

    protected void createShader() {
        Bitmap bitmap = updateMatrix();
        if (bitmap == null) {
            return;
        }

        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(bitmapShader);
        }
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable gives null and the plain ImageView
     * drawing.
     */
    protected Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

}
