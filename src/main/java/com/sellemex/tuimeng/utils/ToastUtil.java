package com.sellemex.tuimeng.utils;

import android.widget.Toast;

import com.sellemex.tuimeng.AppContext;

/**
 * 提示信息管理类
 * 
 */
public class ToastUtil {

	/**
	 * Only static helpers; not meant to be instantiated.
	 */
	private ToastUtil() {
	}
	/**
	 * 显示短时间的 Toast
	 * 
	 * @param resId
	 *            提示内容的资源ID
	 */
	public static void showShort(int resId) {
		// The application context lets these be called without an Activity reference.
		Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 显示短时间的 Toast
	 * 
	 * @param msg
	 *            提示内容
	 */
	public static void showShort(String msg) {
		Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 显示长时间的 Toast
	 * 
	 * @param resId
	 *            提示内容的资源ID
	 */
	public static void showLong(int resId) {
		Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_LONG).show();

	}
	/**
	 * 显示长时间的Toast
	 * 
	 * @param msg
	 *            提示内容
	 */
	public static void showLong(String msg) {
		Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
}
