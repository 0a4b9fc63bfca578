/*
 * Custom view that draws a round-capped progress arc of up to 270 degrees around its centre, with
 * the whole-number percentage in the middle. setProgress stores the value and invalidates the
 * view, so onDraw repaints from the current progress each time.
 */
package com.rennelin.idopthree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressView extends View {
    public float progress;
    public final Paint paint;
    public final RectF arcBounds = new RectF();
    /**
     * Arc radius in pixels, fixed at construction as 80 dp at the system display density.
     */
    public final float arcRadius;

    public final float getProgress() {
        return this.progress;
    }

    /**
     * The value is not clamped: 100 fills the full 270-degree track, and larger values draw past
     * it.
     */
    public final void setProgress(float value) {
        this.progress = value;
        invalidate();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        this.arcRadius = this.dpToPx(80.0F);
        this.paint = new Paint(1);
        this.paint.setTextSize(this.dpToPx(40.0F));
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Multiplies by the system density rather than the view's own context, so with density 2.0, 80
     * dp becomes 160 px.
     */
    public final float dpToPx(float dp) {
        Resources system = Resources.getSystem();
        return (float)(dp * system.getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;
        this.paint.setColor(Color.parseColor("#00BFFF"));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.dpToPx(15.0F));
        // The bounds are a square of side 2 * arcRadius centred in the view.
        this.arcBounds.set((float)centerX - this.arcRadius, (float)centerY - this.arcRadius, (float)centerX + this.arcRadius, (float)centerY + this.arcRadius);
        if (canvas != null) {
            // Starts at 135 degrees and sweeps progress * 2.7 degrees. A progress of 50 sweeps 135
            // degrees and ends at 270; a progress of 100 ends at 405, the same as 45.
            canvas.drawArc(this.arcBounds, 135.0F, this.getProgress() * 2.7F, false, this.paint);
        }

        this.paint.setColor(-65536);
        this.paint.setStyle(Paint.Style.FILL);
        if (canvas != null) {
            // The percentage is truncated, so 42.9 shows "42%". Subtracting the mean of ascent and
            // descent from centerY centres the text vertically.
            canvas.drawText((int) this.getProgress() + "%", (float)centerX, (float)centerY - (this.paint.ascent() + this.paint.descent()) / 2, this.paint);
        }

    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, (AttributeSet)null, 0);
    }
}
