/*
 * Settings screen with rows for clearing the cache, feedback, update check, about and log-out.
 * initVars shows the cache size from DataCleanManager and the version name from UIHelper, and
 * clearing the cache recomputes that size. The log-out row needs a network connection, then either
 * opens LoginActivity or calls exitlogin. exitlogin asks the server to log out the uid in
 * AppContext.config. On status 1 it resets the in-memory config and user info, deletes the stored
 * config row through U.daoConfig, and returns to MainActivity.
 */
package com.sellemex.tuimeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.entity.ConfigEntity;
import com.sellemex.tuimeng.entity.UserInfoEntity;
import com.sellemex.tuimeng.utils.DataCleanManager;
import com.sellemex.tuimeng.utils.HttpUtil;
import com.sellemex.tuimeng.utils.LoginUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.FontCustom;
import com.umeng.fb.FeedbackAgent;

import java.sql.SQLException;
import java.util.List;

public class Setting extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout mLayoutSettingClear;	//清除缓存
	private RelativeLayout mLayoutSettingFeedBack;	//用户反馈
	private RelativeLayout mLayoutSettingUpdateVersion;	//版本更新
	private RelativeLayout mLayoutSettingAbout;	//关于
	private RelativeLayout mLayoutSettingExitLogin;	//退出登录
	
	private TextView mTvCache;
	private TextView mTvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		
		mLayoutSettingClear = (RelativeLayout) findViewById(R.id.layout_setting_clear);
		mLayoutSettingFeedBack = (RelativeLayout) findViewById(R.id.layout_setting_feedback);
		mLayoutSettingUpdateVersion = (RelativeLayout) findViewById(R.id.layout_setting_updateversion);
		mLayoutSettingAbout = (RelativeLayout) findViewById(R.id.layout_setting_about);
		mLayoutSettingExitLogin = (RelativeLayout) findViewById(R.id.layout_setting_exitlogin);
		
		mTvCache = (TextView) findViewById(R.id.tv_clear);
		mTvVersion = (TextView) findViewById(R.id.tv_updateversion);
		FontCustom.applyFont(getBaseContext(), findViewById(R.id.layout_setting_fonts), "fonts/FZLTX2.ttf");
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("设置");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		setCache();
		setVersion();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mLayoutSettingClear.setOnClickListener(this);
		mLayoutSettingFeedBack.setOnClickListener(this);
		mLayoutSettingUpdateVersion.setOnClickListener(this);
		mLayoutSettingAbout.setOnClickListener(this);
		mLayoutSettingExitLogin.setOnClickListener(this);
	}
	
	/**
	 * Any exception while measuring the cache directory is printed, and the label keeps its
	 * previous text.
	 */
	public void setCache(){
		try {
			String cache = DataCleanManager.getCacheSize(getCacheDir());
			mTvCache.setText(cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setVersion(){
		// The version name gets the prefix 当前版本V, e.g. 1.2 is shown as 当前版本V1.2.
		String version = "当前版本V" +UIHelper.getVersionName(this);
		mTvVersion.setText(version); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.layout_setting_clear:
			// After the application data clean, the Ion folder under the app's cache is deleted
			// too. setCache then refreshes the label so it shows the new total.
			DataCleanManager.cleanApplicationData(this, "");
			//清空图片缓存
			DataCleanManager.deleteFolderFile("/data/data/com.sellemex.tuimeng/cache/ion", true);
			setCache();
			break;
		case R.id.layout_setting_about:
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting_exitlogin:
			// With no connection only a toast is shown. When LoginUtil.isLogin() returns true,
			// LoginActivity opens with LOGIN_TYPE "person"; otherwise exitlogin sends the log-out
			// request.
			if(HttpUtil.isConnectingToInternet() == true){
				if (LoginUtil.isLogin()) {
					// This reuses the intent local declared in the about case, since all cases of
					// a Java switch share one scope.
					intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}else {
					exitlogin();
				}
			}else {
				ToastUtil.showLong("请检查您的网络");
			}
			break;
		case R.id.layout_setting_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.layout_setting_updateversion:
			BDAutoUpdateSDK.uiUpdateAction(getBaseContext(), new MyUICheckUpdateCallback());
			break;
		}
	}
	public void exitlogin(){
		Ion.with(this).load(NetU.exitlogin(AppContext.config.uid))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// A failed request returns silently, leaving AppContext and the stored config
				// unchanged.
				if(result == null){
					return;
				}
				if(result.get("status").getAsInt() == 1){
					try {
						
						// Fresh entities replace the shared AppContext objects, so other screens
						// no longer read the previous uid or user info from them.
						ConfigEntity configEntity = new ConfigEntity();
						UserInfoEntity mInfoEntity = new UserInfoEntity();
						
						AppContext.config =configEntity;
						AppContext.mUserInfoEntity =mInfoEntity;
						
						List<ConfigEntity> configEntities = U.daoConfig
								.queryForAll();
						U.daoConfig.delete(configEntities.get(0));
					} catch (SQLException e1) {
						e1.printStackTrace();
					} finally{
						// Only SQLException is caught. The finally block runs either way, so
						// MainActivity opens and this screen finishes even when the stored row
						// could not be deleted.
						Intent intent = new Intent(Setting.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}else {
					// For any status other than 1, the server's errorinfo string is shown as it
					// is.
					String error = result.get("errorinfo").getAsString();
					ToastUtil.showLong(error);
				}
			}
		});
	}
	
	 /**
	  * Passed to BDAutoUpdateSDK.uiUpdateAction; onCheckComplete does nothing, so the update
	  * prompt and its result are left entirely to the SDK.
	  */
	 public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

	        @Override
	        public void onCheckComplete() {
	            //no action
	        }

	    }
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
}
