package com.sellemex.tuimeng.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader options: blank clears the view while loading; avaster rounds the corners.
 */
public class UtilImage {

	public static DisplayImageOptions UILOptions_blank = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

	public static DisplayImageOptions UILOptions_avaster = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(8)).build();
}
