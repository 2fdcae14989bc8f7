/*
 * A FrameLayout row whose second child can be dragged left to uncover the first child, with
 * ViewDragHelper handling the touches and one Status field holding the state. The children are
 * picked up in onFinishInflate, so the layout must be inflated with both before any drag, layout
 * or setStatus. A release or setStatus moves the front view to 0 or to minus the hidden width, and
 * onLayout reapplies the open offset because the base layout puts the child back at 0.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides its front view (second child) left to uncover the actions behind it
 * (first child, laid out at the right edge).
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private final ViewDragHelper mDragHelper;
    private View hiddenView;
    private View itemView;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the front view between fully open and closed: with a hidden width of 120,
                // a drag to -200 stops at -120 and a drag to 30 stops at 0.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens the row and a rightward one closes it; with no horizontal
                // speed it opens only when more than half the hidden width shows, e.g. left -70
                // with width 120 opens since -70 < -60.
                boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (status == Status.Open) {
            itemView.offsetLeftAndRight(-hiddenView.getWidth());
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return status == Status.Open;
    }

    /**
     * Opens or closes the row, sliding when smooth is true, and reports a change of state.
     */
    public void setStatus(Status newStatus, boolean smooth) {
        int target = newStatus == Status.Open ? -hiddenView.getWidth() : 0;
        if (listener != null && smooth) {
            if (newStatus == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        // smoothSlideViewTo returns false when no movement is needed, so the fallback then shifts
        // by zero; otherwise computeScroll keeps the slide running frame by frame.
        if (smooth && mDragHelper.smoothSlideViewTo(itemView, target, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            itemView.offsetLeftAndRight(target - itemView.getLeft());
        }
        // onStatusChanged fires only on a real change, while the start-animation callbacks above
        // fire on every smooth call.
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here so the helper can track
        // the drag.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
