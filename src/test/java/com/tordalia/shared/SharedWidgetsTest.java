/*
 * Tests two shared widgets under Robolectric, using one activity built per test instance: a
 * LoopViewPager fed by a three-page adapter, and an OFAlertDialog. The pager test changes the page
 * three ways: directly, by auto-scroll and by arrow keys. After each step it idles the main looper
 * so that posted scrolls and listener callbacks run before the asserts. The dialog test checks
 * that a positive button with a listener leaves the dialog open, while the cancel button of a
 * plain dialog closes it.
 */
package com.tordalia.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.ui.widget.LoopViewPager;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.widget.OFAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

	/**
	 * Built and set up once per test instance, since JUnit creates a new instance for each test
	 * method; the pager and both dialogs use it as their context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Three-page adapter whose page object is the TextView itself, so isViewFromObject is an
	 * identity check and destroyItem can cast the object back to a View to remove it.
	 */
	private static class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			page.setText("page " + position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Test
	public void loopPagerWrapsAroundInAdapterPositions() {
		LoopViewPager pager = new LoopViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new Pages());
		// Records every position passed to onPageSelected, in order, so the final list shows the
		// exact sequence of selections the pager reported.
		final List<Integer> selected = new ArrayList<>();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}

		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());

		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());

		// from the last page the next turn shows the first, then goes on to the second
		pager.startAutoScroll(1000);
		// The asserts expect exactly one turn within the first 1800 ms and a second one within the
		// next 1000 ms; the first turn wraps from adapter index 2 to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
		pager.stopAutoScroll();
		// Three more seconds would cover several 1000 ms intervals, so the item staying at 1 and
		// the listener list ending at [2, 0, 1] show that no further turn happened after
		// stopAutoScroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList(2, 0, 1), selected);

		// backwards from the first page to the last (keys give ViewPager's own positions)
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		// From the first page, a left arrow is expected to wrap to the last adapter page, 2; a
		// second left arrow then reaches page 1.
		pager.arrowScroll(View.FOCUS_LEFT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(2, pager.getCurrentItem());
		pager.arrowScroll(View.FOCUS_LEFT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void alertButtonsWithListenersLeaveClosingToThem() {
		OFAlertDialog force = new OFAlertDialog(activity);
		// An empty negative label is expected to hide the cancel view, which the assert checks
		// after show().
		force.setNegativeButton("");
		final int[] clicks = { 0 };
		force.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		force.show();
		assertEquals(View.GONE, force.findViewById(R.id.of_alert_cancel).getVisibility());
		// With a listener set, clicking OK only runs the listener: the count reaches 1 and the
		// dialog is still showing.
		force.getOkButton().performClick();
		assertEquals(1, clicks[0]);
		assertTrue(force.isShowing());

		OFAlertDialog plain = new OFAlertDialog(activity);
		plain.show();
		plain.findViewById(R.id.of_alert_cancel).performClick();
		assertFalse(plain.isShowing());
	}
}
