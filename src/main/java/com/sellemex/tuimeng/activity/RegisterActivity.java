/*
 * Registers a new account by phone number. Tapping the send-code button disables it and posts the
 * phone to NetU.getCode(). On success, countDown starts a background thread that lowers the shared
 * volatile field time from 60 to 0 once a second and sends what=0 messages; handleMessage uses
 * them to update the label and re-enable the button at 0. A failed request sends what=1 instead,
 * which re-enables the button at once. The register button requires phone, code, nickname and
 * password to be non-empty, then posts all five fields and closes the screen on status 1.
 */
package com.sellemex.tuimeng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, CompoundButton.OnCheckedChangeListener {
	
	private EditText mEtPhone;				//用户电话
	private EditText mEtCode;					//验证码
	private Button mBtnSendCode;		//发送验证码按钮	
	private EditText mEtName;					//用户昵称
	private EditText mEtPwd;					//密码
	private EditText mEtInvite;				//邀请码
	private CheckBox mCbAgree;				//同意用户协议
	private TextView mTvRegister;				//注册按钮
	private TextView mTvAgreement;			//协议
	
	/**
	 * Written by the countdown thread and by the UI thread on exit; volatile makes the loop in
	 * countDown see the 0 written in onClick or onKeyDown.
	 */
	private volatile int time;			//倒计时			
	/**
	 * Each screen's own, so its ticks and failure messages reach only its button.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViews();
		initVars();
		setListeners();
	}
	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		
		mEtPhone = (EditText) findViewById(R.id.et_register_username);
		mEtCode = (EditText) findViewById(R.id.et_register_code);
		mBtnSendCode = (Button) findViewById(R.id.tv_send_code);
		mEtName = (EditText) findViewById(R.id.et_register_nickname);
		mEtPwd = (EditText) findViewById(R.id.et_register_pwd);
		mEtInvite = (EditText) findViewById(R.id.et_register_invite);
		mCbAgree = (CheckBox) findViewById(R.id.cb_agreement);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("注册");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		
		// Built on the UI thread here, so messages posted from the network callback and the
		// countdown thread run handleMessage on the UI thread. It exists before setListeners lets
		// the send-code button be tapped.
		mHandler = new Handler(this);
		
		// The checkbox only swaps the register button's background; the register branch never
		// reads mCbAgree.
		mCbAgree.setOnCheckedChangeListener(this);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mBtnSendCode.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case  R.id.iv_common_actionbar_back:
			// Zeroing time makes a running countdown thread leave its loop after its current
			// one-second sleep.
			time = 0;
			finish();
			break;
		case R.id.tv_send_code:
			String phone = mEtPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showShort("请先输入手机号");
				break;
			}
			
			// Disabled before the request so repeated taps cannot send several codes; only
			// handleMessage makes it clickable again, on failure (what 1) or when the countdown
			// reaches 0.
			mBtnSendCode.setClickable(false);
			sendCode(phone);
			
 			break;
		case R.id.tv_register:
			String mRegPhone = mEtPhone.getText().toString().trim();
			String mRegCode = mEtCode.getText().toString().trim();
			String mRegName = mEtName.getText().toString().trim();
			String mRegPwd = mEtPwd.getText().toString().trim();
			// The invite code is the only field not checked below; it is sent even when empty.
			String mRegInvite = mEtInvite.getText().toString().trim();
			
			if(TextUtils.isEmpty(mRegPhone)){
				ToastUtil.showShort("请先输入手机号");
				break;
			}
			
			if(TextUtils.isEmpty(mRegCode)){
				ToastUtil.showShort("请先输入验证码");
				break;
			}
			
			if(TextUtils.isEmpty(mRegName)){
				ToastUtil.showShort("请先输入用户昵称");
				break;
			}
			
			if(TextUtils.isEmpty(mRegPwd)){
				ToastUtil.showShort("请先输入密码");
				break;
			}
			
			register(mRegPhone, mRegCode, mRegName, mRegPwd, mRegInvite);
			
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent();
			intent.setClass(this, UserAgreeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * On status 1 this shows a success toast and finishes. Other statuses go to StateUtil.State
	 * with a failure toast. A null result (request failed) does nothing, so no message appears.
	 */
	private void register(String phone, String code, String name, String pwd, String invite){
		Ion.with(this).load(NetU.getRegister())
			.setMultipartParameter("user_mobile", phone)
			.setMultipartParameter("user_code", code)
			.setMultipartParameter("user_name", name)
			.setMultipartParameter("user_pwd", pwd)
			.setMultipartParameter("invite_code", invite)
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
				
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					if(result != null){
						int status = result.get("status").getAsInt();
						if(status != 1){
							StateUtil.State(status);
							ToastUtil.showLong("注册失败");
							return;
						}
						
						ToastUtil.showShort("注册成功");
						finish();
					}
				}
			});
	}
	
	private void sendCode(String phone){
		Ion.with(this).load(NetU.getCode())
			.setMultipartParameter("user_mobile", phone)
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
				
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					// A null result means the request failed and e holds the error; what=1
					// restores the button without starting a countdown.
					if(result == null){
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						return;
					}
						
					int status = result.get("status").getAsInt();
					if(status != 1){
						StateUtil.State(status);
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						return;
					}
					
					// Reached only for status 1, so the 60-second lockout starts only after the
					// server accepted the request.
					countDown();
				}
			});
	}
	
	@SuppressLint("NewApi")
	private void countDown(){
		 // The label starts at 60 here. The first tick, one second later, sends arg1 59, and the
		 // tick that brings time to 0 sends arg1 0, which handleMessage turns back into the blue
		 // clickable button.
		 time = 60;
		 mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_gray_corner));
		 mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		 mBtnSendCode.setText("发送验证码(60)");
		 
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(time > 0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The decrement runs after the sleep, so if time was zeroed during the sleep
					// this sends arg1 -1, which only rewrites the label text.
					time--;
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = time;
					
					mHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		// what 0 is a countdown tick with the remaining seconds in arg1; what 1 is a failed
		// send-code request. Returning false lets the Handler's own handleMessage run as well.
		switch (msg.what) {
		case 0:
			String str = "发送验证码("+msg.arg1+")";
			mBtnSendCode.setText(str);
			if(msg.arg1 == 0){
				mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_blue_corner));
				mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				mBtnSendCode.setClickable(true);
				mBtnSendCode.setText("发送验证码");
			}
			break;
		case 1:
			mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mBtnSendCode.setClickable(true);
			mBtnSendCode.setText("发送验证码");
			break;
		}
		
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if(arg1){
			mTvRegister.setBackground(getResources().getDrawable(R.drawable.color_blue_corner));
		}else{
			mTvRegister.setBackground(getResources().getDrawable(R.drawable.color_gray_corner));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the action-bar back image, the back key zeroes time before finishing. Returning
		// true skips the default back handling, and requiring a repeat count of 0 ignores
		// auto-repeat events from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			time = 0;
			finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
