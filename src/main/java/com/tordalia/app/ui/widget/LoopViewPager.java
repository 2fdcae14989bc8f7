package com.tordalia.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * An endless pager that can turn its pages by itself. With n > 1 pages the adapter is shown as
 * n + 2 pages: a copy of the last page before the first and a copy of the first after the last;
 * when one of the copies settles, the pager jumps to the page it copies. getAdapter,
 * getCurrentItem, setCurrentItem and the page change listeners speak of the adapter's own
 * positions.
 */
public class LoopViewPager extends ViewPager {

	private static final int DEFAULT_INTERVAL = 5000;
	/** ViewPager settles within 600 ms. */
	private static final int SETTLE_LIMIT = 700;

	private LoopAdapter loopAdapter;
	private int interval = DEFAULT_INTERVAL;
	private boolean autoScroll;
	private int scrollState = SCROLL_STATE_IDLE;
	/** Set while jumping from a copy to its page, which listeners don't hear as a new page. */
	private boolean jumping;
	/** Set while ViewPager itself turns the page (keys, accessibility), giving its own positions. */
	private boolean innerCall;
	private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (loopAdapter != null && loopAdapter.realCount() > 1 && scrollState == SCROLL_STATE_IDLE) {
				LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
			}
			postDelayed(this, interval);
		}
	};

	private final Runnable leaveCopy = new Runnable() {
		@Override
		public void run() {
			int inner = LoopViewPager.super.getCurrentItem();
			if (loopAdapter != null && loopAdapter.isCopy(inner)) {
				jumping = true;
				LoopViewPager.super.setCurrentItem(loopAdapter.toInner(loopAdapter.toReal(inner)), false);
				jumping = false;
			}
		}
	};

	/**
	 * The pager moves while settling only when it is drawn (computeScroll). A host that doesn't
	 * draw, as Robolectric, would leave it settling for ever, so the move is finished here once
	 * its time is up; when drawn, it has ended by then.
	 */
	private final Runnable endSettling = new Runnable() {
		@Override
		public void run() {
			if (scrollState == SCROLL_STATE_SETTLING) {
				computeScroll();
				computeScroll();
			}
		}
	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (scrollState == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.isCopy(position)) {
					post(leaveCopy);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					post(leaveCopy);
				} else if (state == SCROLL_STATE_SETTLING) {
					removeCallbacks(endSettling);
					postDelayed(endSettling, SETTLE_LIMIT);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (loopAdapter != null) {
			loopAdapter.detach();
		}
		loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
		super.setAdapter(loopAdapter);
		if (loopAdapter != null && loopAdapter.realCount() > 1) {
			super.setCurrentItem(1, false);
		}
	}

	/** The adapter given to setAdapter. */
	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter == null ? null : loopAdapter.real;
	}

	@Override
	public int getCurrentItem() {
		int inner = super.getCurrentItem();
		return loopAdapter == null ? inner : loopAdapter.toReal(inner);
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(loopAdapter == null || innerCall ? item : loopAdapter.toInner(item), smoothScroll);
	}

	@Override
	public boolean arrowScroll(int direction) {
		innerCall = true;
		try {
			return super.arrowScroll(direction);
		} finally {
			innerCall = false;
		}
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		innerCall = true;
		try {
			return super.executeKeyEvent(event);
		} finally {
			innerCall = false;
		}
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		innerCall = true;
		try {
			return super.performAccessibilityAction(action, arguments);
		} finally {
			innerCall = false;
		}
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		OnPageChangeListener wrapped = new RealPositionListener(listener);
		listeners.put(listener, wrapped);
		super.addOnPageChangeListener(wrapped);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		OnPageChangeListener wrapped = listeners.remove(listener);
		if (wrapped != null) {
			super.removeOnPageChangeListener(wrapped);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener == null ? null : new RealPositionListener(listener));
	}

	/** Turns the page every interval (ms) until stopAutoScroll. */
	public void startAutoScroll(int intervalMs) {
		interval = intervalMs;
		startAutoScroll();
	}

	/** Turns the page every interval last given (5000 ms at first). */
	public void startAutoScroll() {
		autoScroll = true;
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(next);
	}

	/** A finger on the pager holds the automatic turning until it lifts. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(next);
				postDelayed(next, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private class RealPositionListener implements OnPageChangeListener {
		private final OnPageChangeListener listener;

		RealPositionListener(OnPageChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPageSelected(int position) {
			if (!jumping) {
				listener.onPageSelected(loopAdapter == null ? position : loopAdapter.toReal(position));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			listener.onPageScrolled(loopAdapter == null ? position : loopAdapter.toReal(position), positionOffset,
					positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			listener.onPageScrollStateChanged(state);
		}
	}

	/** Shows the real adapter's n pages as n + 2, with the copies at both ends. */
	private class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;
		private int lastCount;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				int before = lastCount;
				notifyDataSetChanged();
				if (before <= 1 && realCount() > 1) {
					LoopViewPager.super.setCurrentItem(1, false);
				} else if (isCopy(LoopViewPager.super.getCurrentItem())) {
					post(leaveCopy);
				}
			}
		};

		LoopAdapter(PagerAdapter real) {
			this.real = real;
			lastCount = real.getCount();
			real.registerDataSetObserver(observer);
		}

		void detach() {
			real.unregisterDataSetObserver(observer);
		}

		int realCount() {
			return real.getCount();
		}

		boolean isCopy(int inner) {
			int n = realCount();
			return n > 1 && (inner == 0 || inner == n + 1);
		}

		int toReal(int inner) {
			int n = realCount();
			if (n <= 1) {
				return inner;
			}
			return ((inner - 1) % n + n) % n;
		}

		int toInner(int realPosition) {
			return realCount() > 1 ? realPosition + 1 : realPosition;
		}

		@Override
		public int getCount() {
			int n = realCount();
			lastCount = n;
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return real.getItemPosition(object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(toReal(position));
		}
	}
}
