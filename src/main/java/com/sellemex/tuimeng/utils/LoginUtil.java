package com.sellemex.tuimeng.utils;

import android.text.TextUtils;

import com.sellemex.tuimeng.AppContext;

public class LoginUtil {
	/** True when no member is logged in (no stored uid): each caller then opens the login screen. */
	public static boolean isLogin(){
		if (TextUtils.isEmpty(AppContext.config.uid)) {
			return true;
		}else {
			return false;
		}
	}

}
