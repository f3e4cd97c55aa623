/*
 * Static helpers and shared state for the app. It holds intent extra keys, a single progress
 * dialog shown and dismissed through showHud and disHud, and a lazily created ORMLite DAO for
 * ConfigEntity. It also has click listeners that dismiss the Dialog kept in a view's tag, and
 * checks on whether the app is in the background. initSysData can set the DAO eagerly, or
 * getDaoConfig creates it on first use; both store it in the same static field.
 */
package com.sellemex.tuimeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.sellemex.tuimeng.db.OrmliteDbHelper;
import com.sellemex.tuimeng.entity.ConfigEntity;
import com.sellemex.widget.ProgressView;

import java.sql.SQLException;
import java.util.List;

public class U {
	/**
	 * Global, mutable user id shared by every caller; it starts as an empty string.
	 */
	public static String userId="";
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String URL = "url";
	public static final String INTERESTSTR = "interest_str";
	public static final String LOGIN_TYPE = "login_type";
	public static final String EXT_ID = "id";
	public static final String EXT_UID = "uid";
	public static final String EXT_BEAN = "bean";
	public static final String EXT_STATUS = "status";
	public static final int INTENT_RANK_LOGIN = 0;
	public static final int INTENT_FLAG_INTEREST = 1;// 兴趣

	/** 传输字段 **/
	public static final String TASK_BEAN = "task_bean";
	public static final String GIFT_ID = "gift_id";
	/** 进度条 **/
	public static ProgressView pView;
	public static Dao<ConfigEntity, Integer> daoConfig;

	public static void showHud(Activity activity, String info) {
		pView = new ProgressView(activity, info);
		pView.show();
	}

	public static void disHud() {
		if (pView != null)
			pView.dismiss();
	}

	/**
	 * Registers the receiver for a single action; it has to be unregistered later with the same
	 * receiver on the same context.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver brocast, String action) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		context.registerReceiver(brocast, intentFilter);
	}

	public static void initSysData(Context context) throws SQLException {
		daoConfig = OrmliteDbHelper.getDao(context, ConfigEntity.class);

	}

	public static Dao<ConfigEntity, Integer> getDaoConfig() {
		// On SQLException the trace is printed, the field stays null and null is returned, so the
		// next call tries again.
		if (daoConfig == null) {
			try {
				daoConfig = OrmliteDbHelper.getDao(AppContext.getInstance(), ConfigEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return daoConfig;
	}

	@SuppressLint("NewApi")
	public static View.OnClickListener userTypeOnclick = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Precondition: the clicked view's tag must be a Dialog; any other tag type throws
			// ClassCastException.
			Dialog dialog = (Dialog) (v.getTag());
			dialog.dismiss();
		}
	};
	@SuppressLint("NewApi")
	public static View.OnClickListener userTypeOnclick1 = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Dialog dialog = (Dialog) (v.getTag());
			dialog.dismiss();
		}
	};

	/**
	 * 判断本应用的顶层Activity是否已不属于本应用
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. An empty list counts as not in the background; otherwise
		// the result is true when that task's top activity belongs to another package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断本应用是否在后台运行
	 * 
	 * @param context
	 * @return 本应用进程处于后台时为true
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean isInBackground = false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The loop stops at the first process named like the package. Only exact
			// IMPORTANCE_BACKGROUND counts, so any other importance level, or no matching process,
			// gives false.
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isInBackground = true;
				}
				break;
			}
		}
		return isInBackground;
	}

}
