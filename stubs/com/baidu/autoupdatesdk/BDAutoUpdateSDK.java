/*
 * Stand-in for Baidu's update service (not served by any registry; its server can't be had): no
 * newer version is ever found, so the check says so and completes.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.widget.Toast;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		callback.onCheckComplete();
	}
}
