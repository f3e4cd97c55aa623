/*
 * Common base for the app's screens. On creation it plays the slide-in transition, registers the
 * activity with AppContext and reports an app start to Umeng push; on pause and resume it reports
 * to Umeng analytics. The four empty hooks and the public action bar and task tab fields are for
 * subclasses, which assign the views in findViews and call the hooks themselves from onCreate.
 */
package com.sellemex.tuimeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity implements IActivity {

	private AppContext mApplication;
	/*******************************************************************************
	 * 布局
	 ******************************************************************************/
	// ActionBar标题栏
	public ImageView mLeftImg;
	public TextView mLeftTv;
	public TextView mTitle;
	public ImageView mRightImg;
	public ImageView mRightImgOne;
	public ImageView mRightImgTwo;
	public TextView mRightTv;
	/*
	 * 切换任务
	 */
	public RadioButton task_ing;
	public RadioGroup mTaskGroup;
	public RadioButton task_finish;
	public String mUploadPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);

		mApplication = (AppContext) getApplication();
		// Adds this activity to the application object's own record of activities.
		mApplication.addActivity(this);
		/*
		 * 友盟推送
		 */
		PushAgent.getInstance(this).onAppStart();
	}

	/** 取数据 **/
	public void initDatas() {
	}

	/** 控件 **/
	public void findViews() {
	}

	/** 其他 **/
	public void initVars() {
	}

	/** 监听 **/
	public void setListeners() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// This runs on every pause, so a subclass that finishes in onPause gets this exit
		// animation unless it calls overridePendingTransition again after super, as StartActivity
		// does.
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
