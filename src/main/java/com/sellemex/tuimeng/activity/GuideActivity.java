/*
 * Shows the guide pages from GuidePageUtil in a ViewPager and leaves for MainActivity from the
 * start button. An inline PagerAdapter hands back the same prebuilt views each time. onCreate must
 * run findViews before initVars, because initVars sets the adapter on mViewPager.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.utils.GuidePageUtil;

import java.util.List;

/**
 * The guide shown on a new version's first launch: GuidePageUtil's pages, the last with the start
 * button that opens the main screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private List<View> mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViews();
		initVars();
	}

	@Override
	public void findViews() {
		super.findViews();
		mViewPager = (ViewPager) findViewById(R.id.guide_pager);
	}

	@Override
	public void initVars() {
		super.initVars();
		// The activity is passed in, so the pages are built with it as their context.
		mPages = GuidePageUtil.getPageList(this);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view itself is the page key, and isViewFromObject matches it by
				// identity.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	/** The start button on the last page. */
	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes the guide off the back stack, so back on the main screen does not return
		// here.
		finish();
	}
}
