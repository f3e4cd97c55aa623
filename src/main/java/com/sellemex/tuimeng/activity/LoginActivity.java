/*
 * Logs a user in with a mobile number and password, then saves the result and leaves the screen. A
 * tap on the login button shows a progress hud, checks the inputs and calls login, which posts the
 * fields and the device id as a multipart request; every validation failure and every reply branch
 * dismisses the hud. On success the reply's area texts are cut to short prefixes and saved in the
 * "test" preferences, the user id goes into AppContext.config and is stored through U.daoConfig,
 * and the LOGIN_TYPE extra decides where control goes next.
 */
package com.sellemex.tuimeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.Util;

import java.sql.SQLException;

/**
 * 登陆页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mTvUserName,mTvPwd;
	private TextView mTvForPwd,mTvLogin;
	/**
	 * Taken from the U.LOGIN_TYPE extra; "rank" returns a result to the caller, "person" opens
	 * MainActivity, and any other value or null just closes this screen.
	 */
	private String mLoginType;
	/**
	 * Hold the shortened area texts from the last successful reply; they keep earlier values when
	 * a reply lacks one or its length matches no cut.
	 */
	private String mobile_area;
	private String ip_area;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the reverse transition set in onPause.
		overridePendingTransition(R.anim.activity_bottom_in,R.anim.activity_top_out);
		setContentView(R.layout.activity_login);
		
		mLoginType=getIntent().getStringExtra(U.LOGIN_TYPE);
		
		findViews();
		initVars();
		setListeners();
		
		
	}

	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mTitle.setText("登录");
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightImg = (ImageView) findViewById(R.id.common_action_bar_image_one);
		mTvUserName = (EditText) findViewById(R.id.tv_login_username);
		mTvPwd = (EditText) findViewById(R.id.tv_login_pwd);
		mTvForPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		
		mTvLogin = (TextView) findViewById(R.id.tv_login);
		
	}

	public void initVars() {
		super.initVars();
		mLeftImg.setVisibility(View.VISIBLE);// 左侧返回按钮
		mLeftImg.setImageResource(R.drawable.system_close_image);
		mRightImg.setVisibility(View.VISIBLE);// 右侧注册按钮
		mRightImg.setImageResource(R.drawable.login_register_image);
	}

	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mTvForPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_login:
			// The hud is shown before validation, so each failing check below must dismiss it
			// itself before breaking out.
			U.showHud(this, "正在获取数据");
			String username = mTvUserName.getText().toString().trim();
			String pwd = mTvPwd.getText().toString().trim();
			
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
			// The device id is read before validation and sent as deviceToken; reading it needs
			// the phone-state permission.
			String szImei = TelephonyMgr.getDeviceId(); //获取手机识别号

			if (TextUtils.isEmpty(username)) {
				ToastUtil.showShort("手机号不能为空");
				U.disHud();
				break;
			}else if(!Util.isMobilePhone(username)){
				ToastUtil.showShort("请确认手机号是否正确");
				U.disHud();
				break;
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showShort("密码不能为空");
				U.disHud();
				break;
			} else {
				login(username,pwd,szImei);
			}
			break;

		case R.id.iv_common_actionbar_back:
			this.finish();
			break;

		case R.id.common_action_bar_image_one:
			Intent intent_r = new Intent();
			intent_r.setClass(this, RegisterActivity.class);
			startActivity(intent_r);
			break;

		default:
			break;
		}
	}

	public void login(String username, String pwd,String deviceToken) {
		// Declared final so the callback can reuse it for setResult or to start MainActivity.
		final Intent intent = new Intent();
		Ion.with(this)
		.load(NetU.getLogin())
		.setMultipartParameter("user", username)
		.setMultipartParameter("user_pwd", pwd)
		.setMultipartParameter("deviceToken", deviceToken)
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				System.out.println("==========jsonObject"+jsonObject);
				if(jsonObject!=null){
					// Any status other than 1 is passed to StateUtil and reported as a failed
					// login, with nothing saved.
					int status = jsonObject.get("status").getAsInt();
					if (status != 1) {
						StateUtil.State(status);
						ToastUtil.showLong("登录失败");
						U.disHud();
					} else {
						JsonElement mobileAreaJson= jsonObject.get("mobile_area");
						JsonElement ipAreaJson = jsonObject.get("ip_area");
						
						if (mobileAreaJson!=null) {
							String mobileAreaText = jsonObject.get("mobile_area").getAsString();
							if (mobileAreaText!=null) {
								// Length 2 or 3 keeps the first two characters, e.g. "ABC" becomes
								// "AB"; a length above 4 keeps the first three; a length of 0, 1
								// or 4 leaves mobile_area unchanged.
								if (mobileAreaText.length()<4&&mobileAreaText.length()>1) {
									mobile_area=mobileAreaText.substring(0, 2);
								}else if(mobileAreaText.length()>4){
									mobile_area=mobileAreaText.substring(0, 3);
								}
								
							}
						}
						if (ipAreaJson!=null) {
							
						String ipAreaText = jsonObject.get("ip_area").getAsString();
						if (ipAreaText!=null) {
							// Same cut for ip_area, except that a length of exactly 4 also keeps
							// the first three characters.
							if (ipAreaText.length()<4&&ipAreaText.length()>1) {
							
								ip_area=ipAreaText.substring(0, 2);
							}else if(ipAreaText.length()>=4){
								ip_area=ipAreaText.substring(0, 3);
							}
							
						}
				}
						// Both keys are written even when a value is still null, which putString
						// treats as removing that key.
						SharedPreferences mySharedPreferences=getSharedPreferences("test",  
                                Activity.MODE_PRIVATE);  
						SharedPreferences.Editor editor=mySharedPreferences.edit();//获取编辑器 
						
         //用putString的方法保存数据 
					editor.putString("mobile", mobile_area); 
					editor.putString("ip_area", ip_area);
          //提交当前数据 
					editor.commit(); 
						U.disHud();
						ToastUtil.showLong("登录成功");
						String userId = jsonObject.get("user_id").getAsString();

						AppContext.config.uid = userId;
						try {
							// A SQLException is only printed, and the finally block still routes
							// the user, so a failed save does not keep them on this screen.
							U.daoConfig.createOrUpdate(AppContext.config);
						} catch (SQLException e2) {
							e2.printStackTrace();
						}finally{
							// For "rank" the caller gets RESULT_OK with an empty intent; for
							// "person" MainActivity is started before this screen finishes.
							if ("rank".equals(mLoginType)) {
								setResult(RESULT_OK, intent);//操作成功 并且 返回数据
								finish();
								return;
							}else if ("person".equals(mLoginType)) {
								intent.setClass(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
								return;
							}else{
								finish();
							}
							
						}
					}
				}else{
					U.disHud();
					ToastUtil.showLong("登录失败");
				}
			}
		});
	}

	/**
	 * Runs on every pause, not only on finish, so the closing transition is set each time the
	 * screen leaves the foreground.
	 */
	@Override
	protected void onPause() {// 该方法是activity界面消失时调用
		super.onPause();
		// 第一个参数为要移动到屏幕的Activity的进入动画,第二个为当前Activity的退出动画
		// 通过overridePendingTransition方法，即可分别设置进入动画和推出动画.
		overridePendingTransition(R.anim.activity_top_in,
				R.anim.activity_bottom_out);
	}
}
