/*
 * A text field drawn with ruled horizontal lines, like lined paper, under its text.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class DrawLine extends EditText {
    private Paint linePaint = new Paint();

    public DrawLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置画笔颜色
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 获取行数
        int lineCount = getLineCount();
        // Draws eleven lines beyond the text's own, one per line height: a 40px line height with 2
        // text lines gives 13 lines at y 40 to 520.
        for (int i = 0; i < lineCount + 11; i++) {
            float[] pts = new float[4];
            pts[0] = 15.0f;
            pts[1] = (i + 1) * getLineHeight();
            pts[2] = getWidth() - 20.0f;
            pts[3] = (i + 1) * getLineHeight();
            canvas.drawLines(pts, linePaint);

        }
        // Called after the lines so the text paints on top of them.
        super.onDraw(canvas);
    }

}
