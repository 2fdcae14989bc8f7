/*
 * Draws one bar per page of the bound ViewPager and lights the bar of the current item. Page
 * changes trigger a redraw. Adapter swaps and the current adapter's data changes trigger a new
 * measure and a redraw, so a changed page count shows. setViewPager and watch move these
 * listeners, so only the latest pager and adapter are observed.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of short bars, one per page of a ViewPager, the current page's bar lit. */
public class RectPageIndicator extends View {

	/**
	 * Opaque white marks the current page's bar and half-transparent white marks the others.
	 */
	private static final int LIT = 0xFFFFFFFF;
	private static final int DIM = 0x80FFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barWidth;
	private final float barHeight;
	private final float gap;
	private ViewPager pager;
	private PagerAdapter adapter;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			invalidate();
		}
	};

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter,
				PagerAdapter newAdapter) {
			// Reads the adapter from the pager, so the observer moves to whichever adapter is now
			// set.
			watch(viewPager.getAdapter());
		}
	};

	public RectPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barWidth = 14 * density;
		barHeight = 3 * density;
		gap = 5 * density;
	}

	public void setViewPager(ViewPager view) {
		if (pager != null) {
			pager.removeOnPageChangeListener(pageListener);
			pager.removeOnAdapterChangeListener(adapterListener);
		}
		pager = view;
		// view must not be null.
		pager.addOnPageChangeListener(pageListener);
		pager.addOnAdapterChangeListener(adapterListener);
		watch(pager.getAdapter());
	}

	private void watch(PagerAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int n = count();
		// Example: three pages at density 2 make 28 px bars with 10 px gaps, so 3 × 28 + 2 × 10 =
		// 104 px plus padding. Zero pages give padding only.
		int width = (int) Math.ceil(n * barWidth + Math.max(0, n - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(barHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		if (n == 0) {
			return;
		}
		// pager is set whenever count() is above zero, because adapter only comes from the pager
		// through watch.
		int current = pager.getCurrentItem();
		float total = n * barWidth + (n - 1) * gap;
		// Centres the row inside the padding. When the view is narrower than the row, left falls
		// below the padding and both ends are cut off.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? LIT : DIM);
			float x = left + i * (barWidth + gap);
			canvas.drawRect(x, top, x + barWidth, top + barHeight, paint);
		}
	}
}
