/*
 * Auto-advances an image banner on a ViewPager. A Runnable posted on the view's own queue moves
 * one page every ROLL_DELAY ms and wraps after the last image. The page-change listener updates
 * the title and the dot row for each selected page, and the inner adapter builds one ImageView per
 * URL through Universal Image Loader. The first startRoll attaches the adapter, and detaching from
 * the window stops the roll.
 */
package com.sellemex.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that rolls through its images every few seconds, showing each image's title and
 * marking its dot. A tap hands the image's link (or, without links, its position) to OnPageClick.
 */
public class RollViewPager extends ViewPager {

	private static final int ROLL_DELAY = 4000;

	public interface OnPageClick {
		void click(String url);
	}

	private List<View> mDots;
	private List<String> mTitles;
	private TextView mTitleView;
	/**
	 * Starts empty, so the roll task and getCount see zero pages rather than null before
	 * initImgUrl.
	 */
	private List<String> mImgUrls = new ArrayList<String>();
	private List<String> mLinks;
	private OnPageClick mPageClick;

	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			if (mImgUrls.size() > 0) {
				// With 3 images, page 2 moves to (2 + 1) % 3 = 0, so the banner wraps to the first
				// image.
				setCurrentItem((getCurrentItem() + 1) % mImgUrls.size());
			}
			// Reposts itself, so the roll continues until removeCallbacks; with no images it keeps
			// reposting without moving.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, List<View> dots, String type, OnPageClick pageClick) {
		super(context);
		mDots = dots;
		mPageClick = pageClick;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void initTitle(List<String> titles, TextView titleView) {
		mTitles = titles;
		mTitleView = titleView;
		showPage(0);
	}

	public void initImgUrl(List<String> imgUrls) {
		mImgUrls = imgUrls;
	}

	public void initImgLink(List<String> links) {
		mLinks = links;
	}

	public void startRoll() {
		if (getAdapter() == null) {
			setAdapter(new RollAdapter());
		}
		// Removing any pending roll first keeps repeated calls from stacking several rolls.
		removeCallbacks(mRollTask);
		postDelayed(mRollTask, ROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRollTask);
		super.onDetachedFromWindow();
	}

	private void showPage(int position) {
		// If there are fewer titles than images, later pages keep the last title shown.
		if (mTitleView != null && position < mTitles.size()) {
			mTitleView.setText(mTitles.get(position));
		}
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
		}
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mImgUrls.get(position), image, UtilImage.UILOptions_blank);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a link list, the click passes the position as text, for example "2".
					// With a list, mLinks needs an entry for every position.
					mPageClick.click(mLinks != null ? mLinks.get(position) : String.valueOf(position));
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
