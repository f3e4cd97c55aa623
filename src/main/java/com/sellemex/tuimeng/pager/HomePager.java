/*
 * Shows one swipeable page per column entity passed in, with a tab indicator above the pager.
 * initView inflates the layout and injects the indicator and pager fields that initData then uses,
 * so initView must run first. initData builds one HomePagerCategory per entity and wires the
 * adapter and indicator. It loads each category's data when its page is selected, starting with
 * the current one.
 */
package com.sellemex.tuimeng.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.entity.ColumnEntity;
import com.sellemex.widget.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePager extends BasePager
{
	@ViewInject(R.id.indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;

	/**
	 * Holds one category per entry of mColumnEntities in the same order, so adapter position i
	 * maps to entity i for both the page view and its title.
	 */
	private List<HomePagerCategory> mList = new ArrayList<HomePagerCategory>();
	private int mCurrentItem = 0;
	private Typeface mTypeface;
	private DataHelper dataHelper;
	List<ColumnEntity> list = null;
	public ArrayList<ColumnEntity> mColumnEntities;

	public HomePager(Context context,ArrayList<ColumnEntity> mColumnEntities)
	{
		super(context);
		this.mColumnEntities=mColumnEntities;
	}

	@Override
	public View initView()
	{
		View view = View.inflate(context, R.layout.pager_home, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void initData()
	{
		// Cleared first so a repeated initData call rebuilds the categories rather than appending
		// a second set.
		mList.clear();

		for (ColumnEntity columnEntity : mColumnEntities) {
			mList.add(new HomePagerCategory(context,columnEntity));
		}
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// The remembered position is what setCurrentItem restores later in initData. Each
				// selection reloads that category's data, even on a page already visited.
				mCurrentItem = position;
				HomePagerCategory mHomePagerCategory = mList.get(position);
				mHomePagerCategory.initData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		
		try {
			if (dataHelper == null) {
				dataHelper = new DataHelper(context);
			}
			
			list = dataHelper.SelectInfoTitle();
			
		} catch (Exception e) {
		}

		
		
		
		
		ViewPageAdapter pageAdapter = new ViewPageAdapter(mList);
		mViewPager.setAdapter(pageAdapter);

		mTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/FZLTX2.ttf");
		mIndicator.setTypeFace(mTypeface);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(mCurrentItem);

		// The first shown page is loaded here directly; the guard skips get on an empty list,
		// where index 0 would throw.
		if (!mList.isEmpty()) {
			mList.get(mCurrentItem).initData();
		}
	}

	private class ViewPageAdapter extends PagerAdapter
	{

		private List<HomePagerCategory> mPagers = null;

		public ViewPageAdapter(List<HomePagerCategory> list)
		{
			this.mPagers = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mPagers.get(position)
					.getRootView());
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return mColumnEntities.get(position).column_name;
		}

		/**
		 * Adds the category's root view and returns that same view as the key, which is why
		 * isViewFromObject can compare by identity and destroyItem can remove it by position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mPagers.get(position).getRootView(),
					0);
			return mPagers.get(position).getRootView();
		}

		@Override
		public int getCount()
		{
			return mPagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

	}
}
