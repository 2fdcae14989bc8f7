/*
 * A view that draws progress out of 100 as a thick reached bar, the percentage text right after
 * it, and a thinner unreached bar filling the rest. Its height comes from the text height plus
 * padding. setProgress clamps the value and invalidates, so onDraw recomputes every position from
 * progress and the current width.
 */
package com.tordalia.app.ui.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.fitcar.R;

/**
 * Horizontal bar out of 100 with its percentage drawn at the end of the reached part.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float offset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 3 * density;
        offset = 3 * density;
        reachedPaint.setColor(getResources().getColor(R.color.npb_reached));
        unreachedPaint.setColor(getResources().getColor(R.color.npb_unreached));
        textPaint.setColor(getResources().getColor(R.color.npb_reached));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // Track length left after padding, the text and a gap on each side of it, so the text
        // still fits at 100%: in a 300 px view with no padding, text 30 px wide and offset 6 px,
        // the bar spans 258 px.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * offset;
        float reachedEnd = left + width * progress / MAX;
        float centerY = getHeight() / 2f;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // Shifting the baseline by half the sum of descent and ascent centres the text vertically
        // on centerY.
        canvas.drawText(text, reachedEnd + offset, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = reachedEnd + textWidth + 2 * offset;
        // At 100% the start lands exactly on the right edge, so no unreached bar is drawn.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 4, getWidth() - getPaddingRight(), centerY + barHeight / 4, unreachedPaint);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values are kept within 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void incrementProgressBy(int by) {
        setProgress(progress + by);
    }
}
