/*
 * A TextView that turns null text into an empty string and draws a short gray vertical tick at the
 * top centre over its text.
 */
package com.syvizo.album.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {

    public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            text = "";
        }
        super.setText(text, type);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setColor(Color.GRAY);
        p.setStrokeWidth(2f);
        // Drawn after super.onDraw so it sits above the text; the x uses integer division, so a
        // 101px width gives x 50, and the tick runs from y 0 to 10.
        canvas.drawLine(this.getWidth() / 2, 0, this.getWidth() / 2, 10, p);
    }
}
