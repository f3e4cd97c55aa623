/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The QQ platform handler; it has no app to hand over to.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
