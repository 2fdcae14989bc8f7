package com.tordalia.oxygen.xthird.slidingpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.tordalia.fitcar.R;

/**
 * A panel whose content slides out from behind its handle. In the layout it holds a child with
 * the id panelHandle and one with the id panelContent, in the order they stand when open: a panel
 * at the bottom of the screen puts the handle first, one at the top the content first. It starts
 * closed (content gone); tapping the handle opens or closes it with the interpolator. A panel
 * without content has nothing to slide and only changes state.
 */
public class SlidingPanel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(SlidingPanel panel);

		void onPanelOpened(SlidingPanel panel);
	}

	private static final int DURATION = 600;

	private View handle;
	private View content;
	private boolean open;
	private Interpolator interpolator;
	private OnPanelListener listener;
	private ValueAnimator animator;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.panelHandle);
		content = findViewById(R.id.panelContent);
		if (content != null) {
			content.setVisibility(GONE);
		}
		if (handle != null) {
			handle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!open, true);
				}
			});
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		this.listener = listener;
	}

	/** Opens or closes the panel, sliding when animate; the listener hears of a change. */
	public void setOpen(boolean open, boolean animate) {
		if (this.open == open && animator == null) {
			return;
		}
		if (animator != null) {
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
		}
		this.open = open;
		if (!animate || content == null) {
			settle();
			return;
		}
		content.setVisibility(VISIBLE);
		float distance = contentSize() * (indexOfChild(content) > indexOfChild(handle) ? 1 : -1);
		final ValueAnimator slide = open ? ValueAnimator.ofFloat(distance, 0) : ValueAnimator.ofFloat(translation(), distance);
		slide.setDuration(DURATION);
		if (interpolator != null) {
			slide.setInterpolator(interpolator);
		}
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setTranslation((Float) a.getAnimatedValue());
			}
		});
		slide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				if (animator == slide) {
					animator = null;
					settle();
				}
			}
		});
		animator = slide;
		slide.start();
	}

	private void settle() {
		setTranslation(0);
		if (content != null) {
			content.setVisibility(open ? VISIBLE : GONE);
		}
		if (listener != null) {
			if (open) {
				listener.onPanelOpened(this);
			} else {
				listener.onPanelClosed(this);
			}
		}
	}

	private int contentSize() {
		boolean vertical = getOrientation() == VERTICAL;
		int size = vertical ? content.getHeight() : content.getWidth();
		if (size == 0) {
			int across = MeasureSpec.makeMeasureSpec(vertical ? getWidth() : getHeight(),
					(vertical ? getWidth() : getHeight()) > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
			int along = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(vertical ? across : along, vertical ? along : across);
			size = vertical ? content.getMeasuredHeight() : content.getMeasuredWidth();
		}
		return size;
	}

	private float translation() {
		return getOrientation() == VERTICAL ? getTranslationY() : getTranslationX();
	}

	private void setTranslation(float value) {
		if (getOrientation() == VERTICAL) {
			setTranslationY(value);
		} else {
			setTranslationX(value);
		}
	}
}
