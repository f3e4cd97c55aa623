/*
 * Splash screen: on creation it enables Umeng push and logs the device token, then opens the guide
 * on first start, or otherwise waits one second on a timer before opening the advertisement
 * screen. It calls BaseActivity's hooks itself in the order initDatas, findViews, initVars,
 * setListeners, and the real work happens in initVars.
 */
package com.sellemex.tuimeng;

import android.content.Intent;
import android.os.Bundle;

import com.sellemex.tuimeng.activity.AdvertisementActivity;
import com.sellemex.tuimeng.activity.BaseActivity;
import com.sellemex.tuimeng.activity.GuideActivity;
import com.sellemex.tuimeng.utils.LogUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void findViews() {
		super.findViews();
	}

	@Override
	public void initVars() {
		super.initVars();
		final Intent intent = new Intent();
		/*
		 * 友盟推送
		 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);
		LogUtil.d("tuimeng", "友盟推送设备号=" + device_token);
		// On first start it goes straight to the guide and finishes, so no timer is created and
		// timer stays null for the check in onPause.
		if (UIHelper.isFirstStart()) {
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					Intent intent_start_main = new Intent();
					intent_start_main.setClass(StartActivity.this, AdvertisementActivity.class);
					startActivity(intent_start_main);
					finish();
				}

			};
			timer = new Timer();

			// The delay is 1000 ms, and finish runs inside the task, so the splash stays visible
			// until the advertisement screen has been started.
			timer.schedule(task, 1000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving this screen for any reason finishes it, so Back never returns to the splash, and
		// ends its timer, so the advertisement doesn't open after the user left.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		finish();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
	}

}
