/*
 * Draws the rows of a WheelAdapter around currentItem and turns them by touch. The wheel's state
 * is currentItem plus offset, the dragged pixels not yet turned into rows. A move adds to offset,
 * turn() trades each full item height for a one-item step, and on release the rest rounds to the
 * nearest row and resets to 0. onDraw shifts every row by offset, so rows follow the finger
 * between steps.
 */
package com.tordalia.oxygen.xthird.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of text items: the centre row is the current item, dragging turns the wheel
 * one row per item height, and on release it settles on the nearest row. A cyclic wheel runs
 * from the last item back to the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;

    private Paint itemPaint;
    private Paint centerPaint;
    private Paint bandPaint;
    private int itemHeight;
    private float lastY;
    /**
     * Positive when the finger has moved down.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint = new Paint(itemPaint);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setFakeBoldText(true);
        bandPaint = new Paint();
        bandPaint.setColor(0x22034c88);
        // Each row is twice the 20 sp text size.
        itemHeight = (int) (textSize * 2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index; out of range it wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Example: count 10 and index -1 give (-1 % 10 + 10) % 10 = 9, and index 23 gives 3.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (itemPaint.getTextSize() * 5), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // The band marks the centre row even when there are no items.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        if (count == 0) {
            return;
        }
        // Moves the baseline so that the middle of the text, not its baseline, sits on the row's
        // centre line.
        float textShift = -(itemPaint.descent() + itemPaint.ascent()) / 2;
        // k runs from -3 to 3, seven rows. These are the five visible rows plus one above and one
        // below, which slide into view while offset is not zero.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            float y = centerY + k * itemHeight + offset + textShift;
            canvas.drawText(adapter.getItem(index), x, y, k == 0 ? centerPaint : itemPaint);
        }
        if (label != null) {
            // The label starts half a text size to the right of the centre item's text, at 70% of
            // its size.
            float labelX = x + centerPaint.measureText(adapter.getItem(currentItem)) / 2 + centerPaint.getTextSize() / 2;
            Paint labelPaint = new Paint(centerPaint);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            labelPaint.setTextSize(centerPaint.getTextSize() * 0.7f);
            canvas.drawText(label, labelX, centerY + textShift, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                turn();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset += event.getY() - lastY;
                turn();
                // Settle on the nearest row.
                if (offset > itemHeight / 2f) {
                    // Example: with itemHeight 100, a remaining offset of 60 steps back one item
                    // and -60 steps forward one. Anything within ±50 stays.
                    step(-1);
                } else if (offset < -itemHeight / 2f) {
                    step(1);
                }
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moving the finger down by one item height brings the previous item to the centre.
     */
    private void turn() {
        // Each loop stops when a step fails at a non-cyclic end. step then sets offset to 0, so
        // the wheel cannot be dragged past its first or last item.
        while (offset >= itemHeight && step(-1)) {
            offset -= itemHeight;
        }
        while (offset <= -itemHeight && step(1)) {
            offset += itemHeight;
        }
    }

    private boolean step(int delta) {
        int count = itemsCount();
        int index = currentItem + delta;
        if (index < 0 || index >= count) {
            if (!cyclic) {
                offset = 0;
                return false;
            }
            // delta is ±1, so adding count once is enough: index -1 becomes count - 1, and index
            // count becomes 0.
            index = (index + count) % count;
        }
        currentItem = index;
        return true;
    }
}
