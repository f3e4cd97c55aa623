/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The QZone platform handler; it has no app to hand over to.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
