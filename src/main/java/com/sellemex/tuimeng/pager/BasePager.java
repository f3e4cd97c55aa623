package com.sellemex.tuimeng.pager;

import android.content.Context;
import android.view.View;

/**
 * A page of a ViewPager: its view is built once, when the pager is made; initData fills it.
 */
public abstract class BasePager {

	public Context context;
	public View view;

	public BasePager(Context context) {
		this.context = context;
		view = initView();
	}

	public abstract View initView();

	public abstract void initData();

	public View getRootView() {
		return view;
	}
}
