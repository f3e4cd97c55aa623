/*
 * Gives static network helpers that check, through the ConnectivityManager of the app-wide
 * context, for any connected network, for WiFi or for mobile data. It also starts an Ion GET that
 * parses a JSON response. The response callback stores the object named by jsonName into the
 * shared static json field, which getDataObject converts with Gson into the requested class.
 */
package com.sellemex.tuimeng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;

import java.util.ArrayList;

public class HttpUtil{
	
	public static ArrayList<Object> arrayList;
	public static JsonObject json;
	public static JsonArray jsonArr;
	
	/** 判断是否连接到网络 **/
	public static boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network of any type reports CONNECTED; a missing
				// service or list counts as offline.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 判断是否是WiFi连接 **/
	public static boolean isConnectingWiFi() {
		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取WiFi连接网络
			NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null && wifi.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/** 判断是否是2G、3G等手机网络连接 **/
	public static boolean isConnectingMobile() {
		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取移动手机移动数据连接(3G,4G)
			NetworkInfo gprs = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (gprs != null && gprs.isConnected()) {
				return true;
			}
		}
		return false;
	}
	public static <T> T getDataObject(String url,final String jsonName,Class<T> t){
		
		// Offline calls show a toast and return null without starting a request.
		if (!isConnectingToInternet()) {
			ToastUtil.showShort("请确认网络连接是否正常");
			return null;
		}else {
			
			Ion.with(AppContext.getInstance())
			.load(url)
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
			    @Override
			    public void onCompleted(Exception e, JsonObject result) {
			       
			    	if (result != null) {
						// A status of 1 marks success; any other value is handed to StateUtil and
						// shows a failure toast, leaving json unchanged.
						int status = result.get("status").getAsInt();

						if (status != 1) {
							StateUtil.State(status);
							ToastUtil.showLong("数据获取失败！");
						} else {
							// Each successful response overwrites this shared static field,
							// whatever jsonName it was requested with.
							json = result.get(jsonName).getAsJsonObject();
						}
					} else {
						// A null result, such as when Ion reports an exception, also shows the
						// failure toast.
						ToastUtil.showLong("数据获取失败！");
					}
			    }


			});
			
			// 请求为异步，此处解析的是上一次回调保存的 json
			return new Gson().fromJson(json,t);
		}
		
	}

}
