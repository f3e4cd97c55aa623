/*
 * Hosts the home screen: onCreate sets the main layout, registers a broadcast receiver that opens
 * a left sliding menu, attaches that menu, then looks up and wires its views, requests the user's
 * info and places a HomeFragment in the content frame. When the user-info request returns, it
 * fills the shared AppContext.mUserInfoEntity and the balance and grade views. Clicks route either
 * to LoginActivity or to the matching screen, depending on LoginUtil.isLogin(). The receiver
 * registered in onCreate is unregistered in onDestroy, and two back presses within two seconds
 * finish every tracked activity and end the process.
 */
package com.sellemex.tuimeng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.HomePagerAdapter;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.entity.UserInfoEntity;
import com.sellemex.tuimeng.fragment.HomeFragment;
import com.sellemex.tuimeng.utils.LogUtil;
import com.sellemex.tuimeng.utils.LoginUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.pagerindicator.TabPageIndicator;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The injection target is the homepage layout inflated in onCreate, but onCreate then
	 * reassigns this field with findViewById on the activity's own view tree.
	 */
	@ViewInject(R.id.lv_home_item)
	private PullToRefreshListView mPtrlv;
	private HomePagerAdapter mAdapter;//轮播图片
	private TabPageIndicator mIndicator;

	private FrameLayout contentframe;
	private TextView mTvAllMoeny;
	private TextView mTvMoeny;
	private ImageView ImageView11;
	private ImageView tv_personal_usertype_image;
	private RelativeLayout personal_activity;
	private RelativeLayout layout_Rank;
	private RelativeLayout layout_personal_cash1;

	/**
	 * The same instance is passed to registerReceiver in onCreate and to unregisterReceiver in
	 * onDestroy.
	 */
	private BroadcastReceiver MyBroadcastReciver1;

	private RelativeLayout tv_common_actionbar_right;

	private RelativeLayout tv_personal_gift;
	private RelativeLayout tv_personal_invite;

	private TextView mTvVersion;
	private TextView mTvPersonalTotal;
	private TextView mTvPersonalUserType;
	private TextView layout_personal_info;

	private RelativeLayout layout_setting;
	private RelativeLayout layout_personal_task;
	private TextView mTvTitle;
	private LinearLayout roolView;//根布局
	public SlidingMenu slidingMenu;
	private DataHelper dataHelper;//数据库
	private ImageView mImgRank;//排名
	private LinearLayout layout_login;//登陆

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always fall outside the 2000 ms window.
	 */
	private long exitTime = 0;
	private TextView list_test1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		setContentView(R.layout.activity_main);

		// Inflated without a parent and not added to the screen here; it only serves as the root
		// for the ViewUtils injection below.
		roolView = (LinearLayout) View.inflate(MainActivity.this,
				R.layout.activity_homepage, null);
		ViewUtils.inject(this, roolView);
		mPtrlv = (PullToRefreshListView)findViewById(R.id.lv_home_item);
		LogUtil.e("onCreate","1");
		dataHelper = new DataHelper(MainActivity.this);
		// Created before uiUpdateAction runs, because MyUICheckUpdateCallback dismisses this field
		// when the check ends.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		contentframe = (FrameLayout) findViewById(R.id.content_frame);

		// Listens for the same action that MyBroadcastReciver checks, so any sender of that
		// broadcast can open the sliding menu.
		MyBroadcastReciver1 = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		registerReceiver(MyBroadcastReciver1, intentFilter);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setTouchModeAbove(2);

		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);

		// These run in this order because setListeners uses the fields that findViews assigns, and
		// the initDatas callback writes to those same views.
		findViews();
		setListeners();
		initDatas();

		// For a version name of 1.2 this shows V1.2.
		String version = "V" + UIHelper.getVersionName(this);
		mTvVersion.setText(version);

		// 更新升级
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		// The replace call removes whatever the content frame held before, and the tag HOME lets
		// the fragment be looked up later.
		HomeFragment homeFragment = new HomeFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, homeFragment ,"HOME")
				.commit();

	}

	/**
	 * Shared by onCreate, which creates it, and the update callback, which dismisses it.
	 */
	private ProgressDialog dialog;

	/**
	 * Receives the end of the update check started in onCreate and closes the progress dialog held
	 * by the outer activity.
	 */
	public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			dialog.dismiss();
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		personal_activity = (RelativeLayout) findViewById(R.id.personal_activity);
		layout_Rank = (RelativeLayout) findViewById(R.id.layout_Rank);

		mTvVersion = (TextView) findViewById(R.id.tv_updateversion1);
		mTvPersonalTotal = (TextView) findViewById(R.id.tv2_money);
		mTvAllMoeny = (TextView) findViewById(R.id.tv_all_money);
		mTvMoeny = (TextView) findViewById(R.id.tv1_money);

		layout_personal_info = (TextView) findViewById(R.id.layout_personal_info);
		list_test1 = (TextView)findViewById(R.id.list_test1);

		//设置字体
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/FZLTX2.ttf");
		// The font is loaded from assets each time findViews runs; Typeface.createFromAsset throws
		// if the file is missing.
		list_test1.setTypeface(typeFace);

		tv_personal_gift = (RelativeLayout) findViewById(R.id.tv_personal_gift);
		tv_personal_invite = (RelativeLayout) findViewById(R.id.tv_personal_invite);
		tv_common_actionbar_right = (RelativeLayout) findViewById(R.id.tv_common_actionbar_right);
		layout_personal_cash1 = (RelativeLayout) findViewById(R.id.layout_personal_cash1);
		layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
		mImgRank = (ImageView) findViewById(R.id.iv_common_actionbar_back);

		layout_personal_task = (RelativeLayout) findViewById(R.id.layout_personal_task);
		mTvPersonalUserType = (TextView) findViewById(R.id.tv_personal_usertype);

		layout_login = (LinearLayout) findViewById(R.id.layout_login);
		ImageView11 = (ImageView) findViewById(R.id.ImageView11);
		tv_personal_usertype_image = (ImageView) findViewById(R.id.tv_personal_usertype_image);

	}

	@Override
	public void setListeners() {
		super.setListeners();
		personal_activity.setOnClickListener(this);
		list_test1.setOnClickListener(this);
		tv_personal_gift.setOnClickListener(this);
		tv_personal_invite.setOnClickListener(this);
		tv_common_actionbar_right.setOnClickListener(this);
		layout_personal_cash1.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		layout_personal_info.setOnClickListener(this);
		layout_personal_task.setOnClickListener(this);
		layout_Rank.setOnClickListener(this);
		mImgRank.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		// The request runs asynchronously for the uid in AppContext.config, so the callback runs
		// after onCreate returns; when result is null, for example after a failed request, nothing
		// is updated.
		Ion.with(this).load(NetU.getUserInfo(AppContext.config.uid)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				if(result!=null){
					// The entity is stored app-wide before the branch below, so other screens can
					// read it even when these views are not filled.
					JsonObject user_info = result.get("user_info").getAsJsonObject();
					AppContext.mUserInfoEntity =new Gson().fromJson(user_info,UserInfoEntity.class);
					// When isLogin() returns true, the login entry is shown and the profile and
					// grade views are hidden; otherwise profile data is shown only if a mobile
					// number exists.
					if (LoginUtil.isLogin()) {
						layout_login.setVisibility(View.VISIBLE);
						layout_personal_info.setVisibility(View.GONE);
						mTvPersonalUserType.setVisibility(View.GONE);
						ImageView11.setVisibility(View.GONE);
						tv_personal_usertype_image.setVisibility(View.GONE);
					} else {
						if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.user_mobile)) {
							// Masks the middle of the mobile number, so 12345678901 becomes
							// 123****8901; the substring calls need at least 11 characters or they
							// throw.
							layout_personal_info.setText(AppContext.mUserInfoEntity.user_name + "("
									+ AppContext.mUserInfoEntity.user_mobile.substring(0, 3) +"****"+
									AppContext.mUserInfoEntity.user_mobile.substring(7, 11)+ ")");
							mTvAllMoeny.setText(AppContext.mUserInfoEntity.all_money );
							mTvMoeny.setText(AppContext.mUserInfoEntity.money);
							// Grade is compared as the string 2; any other value, including null,
							// is shown as a regular user.
							if ("2".equals(AppContext.mUserInfoEntity.grade)) {
								mTvPersonalUserType.setText("高级用户");
								tv_personal_usertype_image.setImageResource(R.drawable.personal_golden_image);
							} else {
								mTvPersonalUserType.setText("普通用户");
								tv_personal_usertype_image.setImageResource(R.drawable.personal_low_level_image);
							}
							// Renders the remaining balance in yellow after a yuan sign; for
							// example, a rest_money of 12.5 shows as ￥12.5.
							mTvPersonalTotal.setText(Html.fromHtml("<font color="
									+ "#ffe400" + " >"+ "￥" +
									AppContext.mUserInfoEntity.rest_money+
									"</font>"));
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// If the first press is at time t, a second press at t+1500 exits the app, while one
			// at t+2500 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime <= 2000) {
				// Finishes each activity tracked in AppContext.activityList and then this one,
				// before System.exit(0) stops the process.
				for (Activity act : AppContext.activityList) {
					act.finish();
				}
				finish();
				System.exit(0);
			} else {
				ToastUtil.showShort("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			// Returning true consumes the back key, so the default handling that would close only
			// this activity does not run.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {

		// Most cases follow one rule: when LoginUtil.isLogin() returns true, LoginActivity opens
		// with LOGIN_TYPE set to person; otherwise the target screen opens. list_test1 and
		// mImgRank have listeners but no case, so clicks on them fall to default and do nothing.
		switch (v.getId()) {
			case R.id.personal_activity:
				// This case has no else branch, so when isLogin() returns false the click does
				// nothing.
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_personal_gift:   //兑换中心
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							ChangeGiftActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_personal_invite:
				                   //邀请中心
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							InviteFriendActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_common_actionbar_right:           //签到
				if (LoginUtil.isLogin()){
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					// When isLogin() returns false, this case only shows a toast and opens no
					// screen.
					ToastUtil.showLong("待确认");
				}
				break;
			case R.id.layout_Rank:             //排行榜
				// The leaderboard opens without the login check that the other cases apply.
				Intent i = new Intent();
				i.setClass(MainActivity.this,
						RankActivity.class);
				startActivity(i);

				break;
			case R.id.layout_personal_cash1:  //提现中心
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							ChangeCashActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.layout_personal_info:
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							PersonInfoActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.layout_personal_task:                 //在线任务

				if (LoginUtil.isLogin()) {

					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);

				}else{

					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							PersonalActivityTask.class);
					startActivity(intent);
				}

				break;

			case R.id.layout_setting:  //系统设置
				if (LoginUtil.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra(U.LOGIN_TYPE, "person");
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{

					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Setting.class);
					startActivity(intent);
				}
				break;


			default:
				break;
		}
	}


	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled. It opens the sliding menu.
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				// Receivers registered this way run on the main thread, after onCreate has
				// finished assigning slidingMenu.
				slidingMenu.showMenu();
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.e("onRestart","1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in onCreate; without it the receiver would stay
		// registered after this activity is destroyed.
		unregisterReceiver(MyBroadcastReciver1);
	}
}
