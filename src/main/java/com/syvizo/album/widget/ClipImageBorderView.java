/*
 * Draws the crop overlay for an image: a translucent dark shade over everything outside a centred
 * clip rectangle, then a border line around that rectangle. The rectangle's size comes from
 * setClipWith and setClipHight, and its position is recomputed from the view's current size on
 * every onDraw, so callers only set the size and the view centres it.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{
	/**
	 * 水平方向与View的边距
	 */
	private int horizontalMargin;
	/**
	 * 垂直方向与View的边距
	 */
	private int verticalMargin;
	
	private int clipWith;
	private int clipHight;
	
	private int borderColor = Color.parseColor("#FFFFFF");

	private int borderWidth = 1;
	/**
	 * 直接用这个来绘制阴影和边框
	 */
	private Paint paint;
	
    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The one-unit default is read as dip and converted to pixels once here, so the stroke
        // keeps the same physical thickness across screen densities.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());
        paint = new Paint();
		//去锯齿
		paint.setAntiAlias(true);
    }

    public ClipImageBorderView(Context context)
    {
        this(context, null);
    }
    
    public ClipImageBorderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Margins centre the clip box: a 1080x1920 view with an 800x800 clip gives
        // horizontalMargin 140 and verticalMargin 560, while clip sizes still at 0 give half the
        // view, so the shade covers it all.
        verticalMargin = (getHeight() - clipHight )/2;
        horizontalMargin = (getWidth() - clipWith)/2;
        
        //绘制阴影
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);                      
        //左侧
        canvas.drawRect(0, 0, horizontalMargin , getHeight(), paint);
        //右侧
        canvas.drawRect(getWidth() - horizontalMargin , 0, getWidth(), getHeight(), paint);
        //上侧
        canvas.drawRect(horizontalMargin, 0, getWidth() - horizontalMargin , verticalMargin , paint);
        //下侧
        canvas.drawRect(horizontalMargin, getHeight()-verticalMargin , getWidth() - horizontalMargin , getHeight(), paint);
                                
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        //中间边框
        canvas.drawRect(horizontalMargin, verticalMargin, getWidth() - horizontalMargin ,
				getHeight() - verticalMargin, paint);                	
    }
    
    public void setClipHight(int mHeight) {
		this.clipHight = mHeight;
	}
    
    public void setClipWith(int mWidth) {
		this.clipWith = mWidth;
	}

}
