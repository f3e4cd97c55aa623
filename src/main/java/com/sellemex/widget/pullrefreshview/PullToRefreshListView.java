/*
 * Supplies a ListView as the refreshable child and tells the base when that list sits at its top
 * or bottom. As the list's scroll listener, it also starts a scroll load when the last row comes
 * into view.
 */
package com.sellemex.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh; with scroll load on, scrolling down to its last row
 * loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private int mLastFirstVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// An empty list, or one not yet laid out, counts as being at both ends, so it can be
		// pulled either way.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// Requires the first row to be shown and not scrolled under the top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return mRefreshableView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll that moved the list counts, so a relayout at the bottom loads nothing again.
		boolean moved = firstVisibleItem != mLastFirstVisible;
		mLastFirstVisible = firstVisibleItem;
		if (moved && isScrollLoadEnabled() && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoading();
		}
	}
}
