/*
 * Binds the member's payout account, either a bank card or an Alipay account, picked by the
 * ACCOUNT_TYPE extra. onCreate reads that type and then calls findViews, initVars and setListeners
 * in that order: findViews also builds the bank list, and initVars fills the form from the cached
 * member info in AppContext. Confirm checks the form, copies it into the shared m* fields and
 * calls ContactAccount, whose callback updates the cached info on success and finishes with a
 * result. Back, by button or key, finishes with result code 1 and an empty url_path.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.PickerViewHelper;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.widget.pickerview.OptionsPickerData;
import com.sellemex.widget.pickerview.OptionsPopupWindow;

import java.util.ArrayList;

public class ContactAccountActivity extends BaseActivity implements
		View.OnClickListener {
	//银行账户名称
	private EditText mEdtAccountName;
	//账号
	private EditText mEdtAccountNum;
	//再次输入账号
	private EditText mEdtAccountNumAgain;
	//开户行名称
	private TextView mAccountBank;
	private TextView mAccountConfirm;
	/**
	 * Only the exact value "bank" selects the bank form. Any other value selects Alipay, including
	 * null when the extra is missing.
	 */
	private String mAccountType ;
	private OptionsPickerData optionData ;
	/**
	 * "0" for bank and "1" for Alipay. It is set on confirm and read both by the request and by
	 * its success callback to pick which cached fields to update.
	 */
	private String mType ;
	private String mBank ;
	private String mBankName ;
	private String mBankCard ;
	private String mAlipayName ;
	private String mAlipayCard ="";
    /**
     * Never assigned, so it keeps Java's default of 0, which is the result code sent after a
     * successful bind.
     */
    private int resultCode ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactaccount);
		// getStringExtra gives null when the caller put no type, which leads to the Alipay form.
		mAccountType = getIntent().getStringExtra(U.ACCOUNT_TYPE);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mEdtAccountName = (EditText) findViewById(R.id.et_account_name);
		mEdtAccountNum = (EditText) findViewById(R.id.et_account_number);
		mEdtAccountNumAgain = (EditText) findViewById(R.id.et_account_number_again);
		mAccountBank = (TextView) findViewById(R.id.tv_account_bank_name);
		mAccountConfirm = (TextView) findViewById(R.id.tv_account_confirm);
		// The bank list is built here, so it already exists before the bank label can be clicked.
		initData() ;
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("提交汇款信息");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		if("bank".equals(mAccountType)){//绑定银行账户
			mEdtAccountName.setHint("银行开卡人姓名");
			mEdtAccountNum.setHint("银行卡卡号");
			mEdtAccountNumAgain.setHint("再次输入银行卡卡号");
			mEdtAccountName.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_name)?"":AppContext.mUserInfoEntity.bank_name);
			// The label text is also the bank value that gets submitted. It shows the placeholder
			// only when no bank is cached, and the placeholder is never submitted.
			mAccountBank.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank)?"开户行名称":AppContext.mUserInfoEntity.bank);
			// Both number fields get the same cached card, so an unchanged stored account passes
			// the match check on confirm.
			mEdtAccountNum.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_card)?"":AppContext.mUserInfoEntity.bank_card);
			mEdtAccountNumAgain.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_card)?"":AppContext.mUserInfoEntity.bank_card);
		}else{
			// In Alipay mode the bank label is hidden, so the picker can't open and mBank is never
			// read.
			mAccountBank.setVisibility(View.GONE);
			mEdtAccountName.setHint("请输入您的姓名");
			mEdtAccountNum.setHint("请输入支付宝账号");
			mEdtAccountNumAgain.setHint("请再次输入支付宝账号");
			mEdtAccountName.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_name)?"":AppContext.mUserInfoEntity.alipay_name);
			mEdtAccountNum.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)?"":AppContext.mUserInfoEntity.alipay_num);
			mEdtAccountNumAgain.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)?"":AppContext.mUserInfoEntity.alipay_num);
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mAccountBank.setOnClickListener(this);
		mAccountConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			// setResult only hands this intent back to the caller; the class set on it starts
			// nothing.
			Intent intent = new Intent(ContactAccountActivity.this, ChangeCashActivity.class);
			intent.putExtra("url_path", "");
			setResult(1,intent);
			finish();
			break;
		case R.id.tv_account_bank_name:
			showOptionPicker(v);
			break;
		case R.id.tv_account_confirm:
			// The checks run in this order, and the first one that fails shows its toast and
			// leaves the switch without sending anything.
			if(TextUtils.isEmpty(mEdtAccountName.getText().toString().trim())){
				ToastUtil.showShort("账户名不能为空");
				break;
			}
			if(TextUtils.isEmpty(mEdtAccountNum.getText().toString().trim())){
				ToastUtil.showShort("账号不能为空");
				break;
			}
			if(TextUtils.isEmpty(mEdtAccountNumAgain.getText().toString().trim())){
				ToastUtil.showShort("账号不能为空");
				break;
			}
			// Both inputs are trimmed before comparing, so "6222 " and "6222" count as the same
			// number.
			if(!mEdtAccountNum.getText().toString().trim().equals(mEdtAccountNumAgain.getText().toString().trim())){
				ToastUtil.showShort("两次输入的账号不一致");
				break;
			}
			// The bank and Alipay fields both take the same input, and the request sends both sets
			// alongside type.
			mBankCard = mEdtAccountNum.getText().toString().trim();
			mAlipayCard = mEdtAccountNum.getText().toString().trim();
			mBankName = mEdtAccountName.getText().toString().trim();
			mAlipayName = mEdtAccountName.getText().toString().trim();
			if("bank".equals(mAccountType)){
				mType = "0";
				mBank = mAccountBank.getText().toString().trim();
				// If the label still shows the placeholder, no bank was picked and none was
				// cached, so the form is not sent.
				if("开户行名称".equals(mBank)){
					ToastUtil.showShort("请选择开户行");
					break;
				}
			}else{
				mType = "1";
			}
			ContactAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定汇款账户
	 */
	public void ContactAccount(){
		// Posts the fields saved by onClick as a multipart form. The progress HUD stays up until
		// the callback runs.
		String url = NetU.getContactAccount() ;
		U.showHud(this, "绑定中");
		Ion.with(this).load(url)
		.setMultipartParameter("user_id", AppContext.config.uid)
		.setMultipartParameter("type", mType)
		.setMultipartParameter("bank", mBank)
		.setMultipartParameter("bank_card", mBankCard)
		.setMultipartParameter("bank_name", mBankName)
		.setMultipartParameter("alipay_num", mAlipayCard)
		.setMultipartParameter("alipay_name", mAlipayName)
		.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// The HUD is closed first, so it goes away on every outcome, including a null
				// result.
				U.disHud();
				// A null result (request or parse failure) is told as a failed bind. Status 1 is
				// success, and any other code is handed to StateUtil.
				if(result != null){
					// Reads "status" as an int, so the response is expected to carry that key.
					int status = result.get("status").getAsInt();
					System.out.println(status);
					if(status != 1){
						StateUtil.State(status);
					}else{
						ToastUtil.showShort("绑定成功");
						// The cash screen reads the bound accounts from the member's info.
						if ("0".equals(mType)) {
							AppContext.mUserInfoEntity.bank = mBank;
							AppContext.mUserInfoEntity.bank_card = mBankCard;
							AppContext.mUserInfoEntity.bank_name = mBankName;
						} else {
							AppContext.mUserInfoEntity.alipay_num = mAlipayCard;
							AppContext.mUserInfoEntity.alipay_name = mAlipayName;
						}
						// The caller receives "change01" = "1" together with resultCode, which is
						// 0.
						Intent resultIntent = new Intent();
						resultIntent.putExtra("change01","1");
						setResult(resultCode, resultIntent);
						finish();
					}
				}else{
					ToastUtil.showShort("绑定失败");
				}
			}
		});
	}
	
	/**
	 * 初始化银行账户名称
	 */
	private void initData() {  
		// A bank's position in this list is the index that the picker hands back as options1.
		optionData = new OptionsPickerData(); 
		ArrayList<String> options1Items = new ArrayList<String>();  
		options1Items.add("中国银行");   
		options1Items.add("中国工商银行");  
		options1Items.add("中国建设银行");  
		options1Items.add("交通银行");   
		options1Items.add("中国农业银行");  
		options1Items.add("招商银行");
		options1Items.add("中国邮政储蓄银行");
		options1Items.add("中国光大银行");
		options1Items.add("中国民生银行");
		options1Items.add("平安银行");
		options1Items.add("浦发银行");
		options1Items.add("中信银行");
		options1Items.add("兴业银行");
		options1Items.add("华夏银行");
		options1Items.add("广发银行");
		options1Items.add("深圳发展银行");
		options1Items.add("北京银行");
		options1Items.add("渤海银行");
		options1Items.add("南京银行");
		options1Items.add("杭州银行");
		options1Items.add("上海银行");
		options1Items.add("上海农商银行");
		options1Items.add("温州银行");
		options1Items.add("江苏银行");
		options1Items.add("成都银行");
		options1Items.add("重庆农村商业银行");
		options1Items.add("青岛银行");
		options1Items.add("宁波银行");
		options1Items.add("北京农商银行");
		optionData.setOptions1Items(options1Items); 
	}
	
	/**
	 * 弹出银行名称选择
	 * @param view
	 */
	private void showOptionPicker(View view) {
		// A one-column picker over optionData. The chosen index is turned back into the bank name,
		// which becomes the label text and later the submitted bank.
		PickerViewHelper.getInstance().showOptionPicker(this, view, PickerViewHelper.OptionType.ONE_OPTION, optionData, true, new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
            	mAccountBank.setText(optionData.getOptions1Items().get(options1));
            }
        }) ;
	}
	
	/**
	 * @Description 物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with result 1 and still passes the event on to super. Other keys
		// go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ContactAccountActivity.this, ChangeCashActivity.class);
			intent.putExtra("url_path", "");
			setResult(1,intent);
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
    * @Description : 屏幕发生旋转时回调
    * @param newConfig
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) { 
       super.onConfigurationChanged(newConfig);
   }
	
}
