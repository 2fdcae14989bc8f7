/*
 * Shows the car's report months in one text line and a ViewPager of text pages, one per entry of
 * PAGE_TITLES, filled from the last month report. Data comes from the ReportListEvent and
 * MonthReportEvent singletons, not from the posted events, so a view made before or after an event
 * shows the same latest data. The fragment stays registered on the default EventBus from onCreate
 * to onDestroy. mPages tracks which page views exist, so a month report refreshes only those, and
 * the adapter fills the rest when it makes them.
 */
package com.tordalia.vhr.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.CarInfoBean;
import com.tordalia.vhr.bean.MonthReportDetailBean;
import com.tordalia.vhr.bean.ReportListDataBean;
import com.tordalia.vhr.event.MonthReportEvent;
import com.tordalia.vhr.event.ReportListEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The car's run file: the report months, and a page for each drawer item (in drawer order)
 * showing that part of the month's report.
 */
public class RunFileFragment extends Fragment {
    /**
     * Order matters: position i takes its title from here and its rows from detail.pages.get(i),
     * and the array length is the page count. For example, position 3 shows the violation title
     * with the fourth list in pages.
     */
    private static final int[] PAGE_TITLES = {R.string.vhr_driving_data, R.string.vhr_pk_information,
            R.string.vhr_suspected_crash_photos_video, R.string.vhr_violation_information,
            R.string.vhr_driving_behavior_statistics, R.string.vhr_maintenance_record, R.string.vhr_care_reminder};

    private ViewPager mViewPager;
    private TextView mMonths;
    /**
     * Slot i holds the view the adapter made for position i, or null while that page does not
     * exist.
     */
    private TextView[] mPages = new TextView[PAGE_TITLES.length];

    public static RunFileFragment newInstance(String param, int page) {
        RunFileFragment fragment = new RunFileFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vhr_fragment_run_file, container, false);
        mMonths = (TextView) view.findViewById(R.id.vhr_months);
        mViewPager = (ViewPager) view.findViewById(R.id.vhr_pager);
        // The adapter goes in first because ViewPager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setAdapter(new PageAdapter());
        if (getArguments() != null) {
            mViewPager.setCurrentItem(getArguments().getInt("page"));
        }
        // This catches a report list that arrived while there was no view, which the event handler
        // alone would miss.
        showMonths();
        return view;
    }

    public void setViewPagerItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    public void onEventMainThread(ReportListEvent event) {
        showMonths();
    }

    public void onEventMainThread(MonthReportEvent event) {
        // Pages not yet made are skipped; instantiateItem fills them from the same singleton when
        // they appear.
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i] != null) {
                showPage(i, mPages[i]);
            }
        }
    }

    private void showMonths() {
        ReportListDataBean data = ReportListEvent.getInstance().getReportListDataBean();
        // Before any report list arrives, data is null and the months line keeps its layout text.
        if (mMonths != null && data != null) {
            mMonths.setText(getString(R.string.vhr_report_months, TextUtils.join(", ", data.mTime)));
        }
    }

    private void showPage(int position, TextView page) {
        MonthReportDetailBean bean = MonthReportEvent.getInstance().getMonthReportDetailBean();
        List<CarInfoBean> rows = null;
        String head = getString(PAGE_TITLES[position]);
        // Without a report, the page shows only its title.
        if (bean != null && bean.detail != null) {
            head += " (" + bean.detail.reportMonth + ")";
            // A pages list shorter than PAGE_TITLES leaves rows null for the later positions,
            // which then show just the title and month.
            if (bean.detail.pages != null && position < bean.detail.pages.size()) {
                rows = bean.detail.pages.get(position);
            }
        }
        page.setText(InfoFragment.lines(head, rows));
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = (TextView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.vhr_page_text, container, false);
            showPage(position, page);
            mPages[position] = page;
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The slot is cleared only if it still holds this view, since a page at this position
            // may already have been made again.
            if (mPages[position] == object) {
                mPages[position] = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
