/*
 * Resets a forgotten password by phone number. The send-code button requests a verification code
 * and, on success, stays disabled through a 60-second countdown. The confirm button posts the
 * phone, code and new password. A background thread counts down the shared time field and posts
 * each value to mHandler, which updates the button on the main thread: message 0 carries the
 * seconds left, and message 1 restores the button at once. Leaving by the back button or back key
 * sets time to 0, so the counting thread stops after its current sleep.
 */
package com.sellemex.tuimeng.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class ForgetPwdActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
	private EditText mEtPhone ;
	private EditText mEtCode ;
	private Button mBtnSendCode ;
	private EditText mEtPwd ;
	private TextView mTvConfirm ;
	/**
	 * Seconds left in the countdown. It is written by the main thread (countDown and back) and by
	 * the counting thread, and volatile lets each thread see the other's writes.
	 */
	private volatile int time ;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mEtPhone = (EditText) findViewById(R.id.et_forgerpwd_username);
		mEtCode = (EditText) findViewById(R.id.et_forget_code);
		mBtnSendCode = (Button) findViewById(R.id.tv_forget_send_code);
		mEtPwd = (EditText) findViewById(R.id.et_forget_pwd);
		mTvConfirm = (TextView) findViewById(R.id.tv_forgetpwd);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("找回密码");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// Created on the main thread, so handleMessage runs there. Each screen has its own, so
		// messages go to the screen that sent the code.
		mHandler = new Handler(this);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mBtnSendCode.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			time = 0;
			finish();
			break;
		//重新获取验证码
		case R.id.tv_forget_send_code:
			String phone = mEtPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showShort("请先输入手机号");
				break;
			}
			// Disabled before the request so a second tap can't send another code. It is enabled
			// again by message 1 or when the countdown reaches 0.
			mBtnSendCode.setClickable(false);
			sendCode(phone) ;
			break;
		case R.id.tv_forgetpwd:
			String mRegPhone = mEtPhone.getText().toString().trim();
			String mRegCode = mEtCode.getText().toString().trim();
			String mRegPwd = mEtPwd.getText().toString().trim();
			// The checks run in this order, and the first empty field shows its toast and stops
			// the submit.
			if(TextUtils.isEmpty(mRegPhone)){
				ToastUtil.showShort("请先输入手机号");
				break;
			}
			if(TextUtils.isEmpty(mRegCode)){
				ToastUtil.showShort("请先输入验证码");
				break;
			}
			if(TextUtils.isEmpty(mRegPwd)){
				ToastUtil.showShort("请先输入密码");
				break;
			}
			forgetPwd(mRegPhone,mRegCode,mRegPwd);
			break;
		}
	}
	
	/**
	 * 找回密码
	 * @param phone
	 * @param code
	 * @param pwd
	 */
	private void forgetPwd(String phone,String code,String pwd){
		Ion.with(this).load(NetU.getForgetPwd()).setMultipartParameter("user_mobile", phone)
				.setMultipartParameter("user_code", code).setMultipartParameter("user_pwd", pwd)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// A failed request is told as a failed reset. Status 1 closes the screen.
						if (result != null) {
							// Reads "status" as an int, so the response is expected to carry that
							// key.
							int status = result.get("status").getAsInt();
							if (status != 1) {
								// 状态处理
								StateUtil.State(status);
								// StateUtil handles the code first, and the generic failure toast
								// is then shown as well.
								ToastUtil.showLong("找回密码失败");
							} else {
								ToastUtil.showShort("找回密码成功");
								finish();
							}
						} else {
							ToastUtil.showLong("找回密码失败");
						}
					}
				});
	}
	
	
	private void sendCode(String phone){
		// Requests a verification code for the phone. Every outcome either starts the countdown or
		// sends message 1, so the button never stays disabled.
		Ion.with(this).load(NetU.getForgetCode()).setMultipartParameter("user_mobile", phone)
		.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// A null result and every status but 1 re-enable the button through message 1.
				// Status 1 starts the countdown.
				if (result == null) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else {
					int status = result.get("status").getAsInt();
					// StateUtil gets every status, including 1. Codes 120 and 121 also get their
					// own toast.
					StateUtil.State(status);
					if (status == 120) {
						ToastUtil.showLong("该手机号未注册");
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else if (status == 121) {
						ToastUtil.showLong("修改密码失败");
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else if (status == 1) {
						countDown();
					} else {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}
		}) ;
	}
	
	/**
	 * @Description 倒计时
	 */
	@SuppressLint("NewApi")
	private void countDown() {
		// Setting time before starting the thread matters: a leftover 0 would make the loop exit
		// at once.
		time = 60;
		mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_gray_corner)) ;
		mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mBtnSendCode.setText("发送验证码" + "(" + 60 + ")");
		// Each pass sleeps about a second, decrements, and posts the new value. Starting from 60,
		// it posts 59, 58 and so on down to 0, then the loop ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (time > 0) {
					try {
						// An interrupt is only logged, and the loop carries on with the decrement.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = time;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * @Description 文字倒计时方法
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String countText = "发送验证码" + "(" + msg.arg1 + ")";
			mBtnSendCode.setText(countText);
			// Only the final tick restores the blue background and makes the button clickable
			// again.
			if (msg.arg1 == 0) {
				mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_blue_corner)) ;
				mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				mBtnSendCode.setClickable(true);
				mBtnSendCode.setText("发送验证码");
			}
			break;
		// The background is left alone here because only countDown turns it gray, and that runs
		// only after a successful send.
		case 1:
			mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mBtnSendCode.setClickable(true);
			mBtnSendCode.setText("发送验证码");
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * 点击返回键返回上一级而不是退出 / @see
	 * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a repeat count of 0, a held key is handled only once. Setting time to 0 stops any
		// countdown, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			time = 0;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
