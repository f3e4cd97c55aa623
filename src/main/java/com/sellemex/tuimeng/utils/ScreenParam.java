package com.sellemex.tuimeng.utils;

import android.content.Context;

public class ScreenParam {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
