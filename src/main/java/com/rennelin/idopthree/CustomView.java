/*
 * Fills the view's whole area, then a circle of radius 200 centred at (300, 300), with one filled
 * paint on every draw. Measuring and layout keep View's own behaviour.
 */
package com.rennelin.idopthree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class CustomView extends View {
    public CustomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read at draw time, so the rectangle follows the current bounds after any
        // relayout.
        int width = getWidth();
        int height = getHeight();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so edges are smoothed. A new Paint is made on each
        // draw, which the lint suppression above allows.
        Paint paint = new Paint(1);
        paint.setColor(-16711936);
        paint.setStyle(Paint.Style.FILL);
        if (canvas != null) {
            canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        }
        if (canvas != null) {
            // Centre and radius are fixed pixel values, not scaled to the view, so on a view under
            // 500 px wide or tall the circle is cut off at the edge.
            canvas.drawCircle(300.0f, 300.0f, 200.0f, paint);
        }
        Path path = new Path();
        path.lineTo(100.0f, 100.0f);
        path.moveTo(200.0f, 100.0f);
        path.lineTo(200.0f, 0.0f);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
