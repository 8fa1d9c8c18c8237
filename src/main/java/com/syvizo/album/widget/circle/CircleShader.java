/*
 * Draws the view's image as a circle: a border ring is drawn in view coordinates, then a circle
 * filled by the bitmap shader in bitmap coordinates mapped through shaderMatrix.
 */
package com.syvizo.album.widget.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleShader extends ShaderHelper
{

    private float center;

    private float borderRadius;

    private float imageCenterX;

    private float imageCenterY;

    private int imageRadius;

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle)
    {
        super.initAttrs(context, attrs, defStyle);
        // Set after the attributes are read, so the view is square whatever the XML says.
        square = true;
    }

    @Override
    public void drawShape(Canvas canvas, Paint fillPaint, Paint strokePaint)
    {
        canvas.drawCircle(center, center, borderRadius, strokePaint);
        canvas.save();
        canvas.concat(shaderMatrix);
        canvas.drawCircle(imageCenterX, imageCenterY, imageRadius, fillPaint);
        canvas.restore();
    }

    @Override
    public void setViewSize(int width, int height)
    {
        super.setViewSize(width, height);
        center = Math.round(viewWidth / 2f);
        // The stroke straddles its radius, so subtracting the border keeps it inside. Example:
        // width 100, border 4 gives radius 48 and a ring from 46 to 50.
        borderRadius = Math.round((viewWidth - borderWidth) / 2f);
    }

    @Override
    public void setShapeGeometry(int bitmapWidth, int bitmapHeight, float bitmapAvailWidth, float bitmapAvailHeight, float scale, float dx, float dy)
    {
        imageCenterX = Math.round(bitmapWidth / 2f);
        imageCenterY = Math.round(bitmapHeight / 2f);
        // Radius in bitmap pixels: the available view width divided by scale, halved and rounded.
        imageRadius = Math.round((bitmapAvailWidth / scale / 2f) + 0.5f);
    }

    @Override
    public void resetShape()
    {
        imageRadius = 0;
        imageCenterX = 0f;
        imageCenterY = 0f;
    }
}
