package com.sellemex.tuimeng.utils;

import android.text.TextUtils;

import com.sellemex.tuimeng.AppContext;

public class LoginUtil {
	public static boolean isLogin(){
		if (TextUtils.isEmpty(AppContext.config.uid)) {
			return true;
		}else {
			return false;
		}
	}

}
