/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). Platform sign-in: no account is signed in to any platform.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return false;
	}
}
