/*
 * Draws a ProgressBar with its progress shown as a whole-number percentage, centred on top in
 * white text. setProgress refreshes the cached text before the bar updates, and onDraw paints that
 * text after the bar. The paint is static, and every constructor resets it.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.syvizo.album.util.PixValue;

public class TextProgressBar extends ProgressBar {

    private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String text;

    public TextProgressBar(Context context) {
        super(context);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(PixValue.sp.valueOf(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(PixValue.sp.valueOf(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(PixValue.sp.valueOf(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setProgress(int progress) {
        // The text uses the current max, so setMax must come first for the right percentage.
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();

        // Bounds are relative to the baseline. With height 40 and bounds top -14, bottom 0,
        // centerY is -7 and y is 27.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // The paint centres the text on x; the measured bounds offset y, so the text's bounding
        // box is centred vertically on the bar.
        int x = getWidth() / 2;
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, textPaint);

    }

    private void setText(int progress) {
        // Truncated, not rounded: 512 of 2048 gives 25%, and 2047 of 2048 gives 99%. With max 0
        // the float division yields infinity or NaN, which the cast turns into Integer.MAX_VALUE
        // or 0.
        this.text = String.valueOf((int) (progress * 1.0f / getMax() * 100)) + "%";
    }
}
