/*
 * Stand-in for the SlidingMenu library (no registry serves it): a menu laid behind the activity's
 * content. showMenu slides the content aside to uncover the menu; a tap on the content slides it
 * back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mBehind.setVisibility(INVISIBLE);
		mAbove = new FrameLayout(activity) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!mMenuShowing) {
					return super.dispatchTouchEvent(event);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showContent();
				}
				return true;
			}
		};
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** Moves the activity's content into this menu's front layer and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mBehind, true);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		mAbove.setTranslationX(getWidth() - mBehindOffset);
	}

	private void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(INVISIBLE);
	}
}
