/*
 * Builds one clickable TextView per page of the pager's adapter inside a horizontally scrolling
 * row. It installs itself as the pager's page-change listener, so each selection recolors the
 * tabs, and it forwards every event to the listener given to setOnPageChangeListener here.
 * setViewPager needs the pager's adapter already set, and setTypeFace must come before
 * setViewPager to reach the tabs.
 */
package com.sellemex.widget.pagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellemex.tuimeng.R;

/**
 * A row of tabs, one per page title of a ViewPager: a tap opens its page, and the tab of the
 * current page is drawn in blue. It listens to the pager and hands the page events on.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private Typeface mTypeface;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setTypeFace(Typeface typeface) {
		mTypeface = typeface;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any listener already on the pager, so callers register their own listener
		// with this view instead.
		viewPager.setOnPageChangeListener(this);
		// Clearing the row keeps tabs from an earlier call from doubling up.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 0, 30, 0);
			if (mTypeface != null) {
				tab.setTypeface(mTypeface);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the starting tab directly rather than waiting for a selection event.
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		// Requires setViewPager to have run, because mViewPager is null before that.
		mViewPager.setCurrentItem(item);
		markTab(item);
	}

	private void markTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			// Every child was added by setViewPager as a TextView, so the cast holds.
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == item ? R.color.color_base_blue : R.color.color_black));
		}
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
