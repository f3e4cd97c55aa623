/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). An image to share, named by URL or resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public final String image;

	public UMImage(Context context, String image) {
		this.image = image;
	}
}
