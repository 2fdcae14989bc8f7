/*
 * Wraps a ListView and an empty-text view in a SwipeRefreshLayout and turns gestures into page
 * requests to RefreshDataListener. A pull asks for page 0, and reaching the last row asks for
 * pageNo + 1 while that is below pages. load marks the container busy until the owner calls
 * onRefreshComplete, which also stops the pull spinner. setPages must be given the page total,
 * since while it is 0 no next page is requested.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list paged from 0: pulling down reloads page 0, scrolling to the end loads the next page while
 * pages remain. The owner answers each request through onRefreshComplete.
 */
public class PullListVeiwContainer extends SwipeRefreshLayout {

	public interface RefreshDataListener {
		void getCurrentPageData(int pageNo);
	}

	private ListView listView;
	private TextView emptyView;
	private RefreshDataListener listener;
	private int pageNo = 0;
	private int pages = 0;
	/**
	 * True between a request and onRefreshComplete. It stops further end-of-list loads, so one
	 * scroll to the end fires a single request.
	 */
	private boolean loading;

	public PullListVeiwContainer(Context context) {
		this(context, null);
	}

	public PullListVeiwContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		listView = new ListView(context);
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(GONE);
		frame.addView(listView);
		frame.addView(emptyView);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with pages 3, reaching the end at pageNo 1 loads page 2; at pageNo
				// 2, 3 < 3 fails and no more pages load. totalItemCount > 0 keeps an empty list
				// from counting as scrolled to the end.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& pageNo + 1 < pages) {
					load(pageNo + 1);
				}
			}
		});
	}

	private void load(int page) {
		// With no listener nothing will answer, so the pull spinner is stopped here.
		if (listener == null) {
			setRefreshing(false);
			return;
		}
		loading = true;
		// pageNo is set when the request is made, so it holds the page asked for, whether or not
		// it has arrived.
		pageNo = page;
		listener.getCurrentPageData(page);
	}

	@Override
	public boolean canChildScrollUp() {
		// The list sits inside a frame that can't scroll itself, so the list is asked directly,
		// and a pull starts only when the list is at its top.
		return listView.canScrollVertically(-1);
	}

	public void setRefreshDataListener(RefreshDataListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	/** Shown while the list has no rows. */
	public void showEmpty(String msg) {
		emptyView.setText(msg);
		listView.setEmptyView(emptyView);
	}

	public void onRefreshComplete() {
		loading = false;
		setRefreshing(false);
	}
}
