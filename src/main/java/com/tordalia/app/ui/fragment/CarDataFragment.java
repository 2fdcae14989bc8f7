/*
 * Shows two text pages, day and week, in a ViewPager with a tab indicator. Each page shows its
 * title and the default car's plate number. The pages are made in onCreateView and handed to a
 * plain PagerAdapter, and EventBus events redraw page 0 or page 1 on the main thread. Registration
 * lasts from onCreate to onDestroy, which is longer than the view, so showPage has to cope with
 * events that come before the pages exist.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.event.UpdateDataPoints;
import com.tordalia.app.event.UpdateWeekPoints;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * The data tab: a day page (0) and a week page (1) of the default car, reloaded by
 * UpdateDataPoints and UpdateWeekPoints.
 */
public class CarDataFragment extends Fragment {
	private static final int[] PAGE_TITLES = { R.string.data_day, R.string.data_week };
	private ViewPager viewPager;
	private TabFixedPageIndicator indicator;
	/**
	 * Indexed like PAGE_TITLES: 0 is the day page, 1 the week page.
	 */
	private final TextView[] pages = new TextView[2];

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_data, container, false);
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new TextView(getActivity());
			pages[i].setGravity(Gravity.CENTER);
			showPage(i);
		}
		viewPager = (ViewPager) v.findViewById(R.id.data_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The adapter's keys are the page views themselves, as instantiateItem returns
				// them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is one kept view. destroyItem removes it, and it is added back here
				// when it comes into range again.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(PAGE_TITLES[position]);
			}
		});
		indicator = (TabFixedPageIndicator) v.findViewById(R.id.data_indicator);
		indicator.setViewPager(viewPager);
		return v;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public TabFixedPageIndicator getIndicator() {
		return indicator;
	}

	public void onEventMainThread(UpdateDataPoints event) {
		showPage(0);
	}

	public void onEventMainThread(UpdateWeekPoints event) {
		showPage(1);
	}

	/** Shows the page's title with the default car. */
	private void showPage(int index) {
		// An event can arrive after onCreate but before onCreateView has made the pages.
		if (pages[index] == null) {
			return;
		}
		CarInfo car = MyApplication.getDefaultCar();
		// With no default car, the second line is empty.
		pages[index].setText(getString(PAGE_TITLES[index]) + "\n" + (car == null ? "" : car.lpno));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
