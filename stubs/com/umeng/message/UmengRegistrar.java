/*
 * Stand-in for Umeng's push registration (no push service here): no device is registered, so the
 * device token is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
