package com.sellemex.tuimeng;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellemex.tuimeng.entity.ConfigEntity;
import com.sellemex.tuimeng.entity.UserInfoEntity;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.SocialService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: process-wide state (the stored config with the uid, the member's info, the
 * open activities, the share service) and the start-up work nothing else runs.
 */
public class AppContext extends Application {

	private static AppContext instance;
	/** The stored config; its uid is empty when logged out. */
	public static ConfigEntity config;
	public static UserInfoEntity mUserInfoEntity;
	public static String city;
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static SocialService mUmengController;
	public static SocializeConfig mSocializeConfig;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		config = new ConfigEntity();
		mUserInfoEntity = new UserInfoEntity();
		mSocializeConfig = new SocializeConfig();
		mUmengController = new SocialService();
		try {
			U.initSysData(this);
			List<ConfigEntity> configs = U.daoConfig.queryForAll();
			if (!configs.isEmpty()) {
				config = configs.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
