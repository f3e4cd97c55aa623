/*
 * Wraps the private preferences file named by FILE_NAME, with keys for per-uid login tracking and
 * per-uid flags, plus generic setters. Each instance opens the file in its constructor. Every
 * write uses commit, so the value is on disk before the call returns.
 */
package com.sellemex.tuimeng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UtilSP {
	private SharedPreferences sp;
	private Context context;
	private static final String FILE_NAME = "wmyc";
	/**
	 * 根据UID标记是否第一次登录
	 */
	public static final String VAR_UID_FIRST = "uid_first";
	/**
	 * These prefixes joined to an int uid form per-user keys, for example uid 7 gives "first_7"
	 * and "lock_7".
	 */
	private static final String PRE_FIRST = "first_";
	private static final String PRE_LOCK = "lock_";
	public static final String KEYSHISTORY = "key_history";
	public static final String KEYSHISTORYSEARCH = "key_history_source";

	public static final String KEY_DB_NOTICE_LASTTIME = "key_db_notice_lasttime";
	public static final String KEY_DB_CAR_LASTTIME = "key_db_car_lasttime";
	public static final String KEY_DB_CAR_PEIZHI_LASTTIME = "key_db_car_peizhi_lasttime";

	public static final String PEIZHI_FIELD = "peizhi_field";
	public static final String PEIZHI_FIELD_SELF = "peizhi_field_self";

	public UtilSP(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSp() {
		return this.sp;
	}

	/**
	 * 判断是否是该uid第一次登陆
	 * 
	 * @param uid
	 * @return
	 */
	public boolean isUidFirst(String uid) {
		// The stored value is uids joined by ";", and an absent key means a first login. For
		// example, with "12;34" stored, uid "34" gives false and "5" gives true. A null uid throws
		// once a list exists.
		boolean result = true;
		String uidgroup = sp.getString(VAR_UID_FIRST, null);
		if (uidgroup != null) {
			String[] tempArr = uidgroup.split(";");
			for (int i = 0; i < tempArr.length; i++) {
				if (uid.equals(tempArr[i])) {// 该uid已登录过
					result = false;
				}
			}
			return result;
		}
		return result;
	}

	public void setUidLogined(String uid) {
		Editor editor = sp.edit();
		String uidgroup = sp.getString(VAR_UID_FIRST, null);
		if (uidgroup != null) {
			// Appends without checking for an existing entry, so repeated calls store duplicates
			// such as "12;12", which isUidFirst still handles.
			uidgroup += ";";
			uidgroup += uid;
		} else {
			uidgroup = uid;
		}
		editor.putString(VAR_UID_FIRST, uidgroup);
		editor.commit();
	}

	/**
	 * 是否第一次点击“保存不上锁”这个问题
	 * 
	 * @param uid
	 * @return
	 */
	public boolean isFirst(int uid) {
		// Defaults to true until setFirst writes false for that uid.
		boolean res = sp.getBoolean(PRE_FIRST + uid, true);
		return res;
	}

	/**
	 * 保存不上锁标记
	 */
	public void setFirst(int uid) {
		Editor editor = sp.edit();
		editor.putBoolean(PRE_FIRST + uid, false);
		editor.commit();
	}

	public void setLock(int uid, String pwd) {
		Editor editor = sp.edit();
		editor.putString(PRE_LOCK + uid, pwd);
		editor.commit();
	}

	/**
	 * The boolean returned by commit is ignored.
	 */
	public void putValue(String key, String value) {
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putValueInt(String key, int value) {
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
