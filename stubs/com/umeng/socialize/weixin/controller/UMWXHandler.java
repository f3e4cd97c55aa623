/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The WeChat platform handler; it has no app to hand over to.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
