/*
 * Shows the user's balance and whether a bank card and an Alipay account are bound, and loads the
 * withdrawal history into a list. It also lets the user read the withdrawal notes, bind either
 * account through ContactAccountActivity, and apply to withdraw. A withdrawal runs through
 * onClick, then the optional choice listener getCashOnclick, then showApplyCash, and finally
 * getCash. showApplyCash uses dialog type "0" for bank and "1" for Alipay; getCash sends the
 * server "1" for bank and "2" for Alipay. Every step reads account data from
 * AppContext.mUserInfoEntity, and the static members reach the screen through the static context
 * field.
 */
package com.sellemex.tuimeng.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.Adapter_changecash_list;
import com.sellemex.tuimeng.entity.CashListEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.FontCustom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现及提现记录
 */
public class ChangeCashActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvChangeCashTotal;// 账户余额
	private TextView mTvChangeCashIntro;// 现金兑换说明
	private TextView mTvChangeCashChange;// 现金兑换按钮
	private RelativeLayout mLayoutBank;// 银行
	private RelativeLayout mLayoutAlipy;// 支付宝
	private ListView mListChangeCash;// 兑换记录列表
	private Adapter_changecash_list mAdapter;
	/**
	 * Replaced wholesale by each successful loadChangeCashList, which also builds a new adapter
	 * around the new list.
	 */
	private List<CashListEntity> mCashDatas = new ArrayList<CashListEntity>();
	/**
	 * Set in onCreate and read by the static members below (getCashOnclick, showApplyCash,
	 * getCash), so it always refers to the most recently created instance of this screen; onDestroy
	 * lets the screen go.
	 */
	private static Context context;
	private TextView tv_alipay, tv_card;
	/**
	 * Both bind screens are started with this same code 0, so onActivityResult cannot tell them
	 * apart and refreshes both labels under case 0.
	 */
	private int requestCode = 0;
	/**
	 * Holds the apply_content text of the last entry in the notes response; it is passed to the
	 * notes dialog.
	 */
	private String explain1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the static dialog code can use this screen as soon as it is
		// built.
		context = this;
		setContentView(R.layout.activity_changecash);
		// findViews must run before initVars, because initVars writes into the views it looks up
		// and starts the history request.
		findViews();
		initVars();
		setListeners();

	}

	/*
	 * (non-Javadoc) 初始化控件
	 */
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTvChangeCashTotal = (TextView) findViewById(R.id.tv_changecash_money);
		mTvChangeCashIntro = (TextView) findViewById(R.id.tv_changecach_intro);
		mTvChangeCashChange = (TextView) findViewById(R.id.tv_changecach_change);
		mLayoutBank = (RelativeLayout) findViewById(R.id.layout_contact_card);
		mLayoutAlipy = (RelativeLayout) findViewById(R.id.layout_contact_alipay);
		mListChangeCash = (ListView) findViewById(R.id.list_changcash);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_card = (TextView) findViewById(R.id.tv_card);

		// Applies the custom font to the whole view subtree under layout_changecash_fonts.
		FontCustom.applyFont(getBaseContext(),
				findViewById(R.id.layout_changecash_fonts), "fonts/FZLTX2.ttf");
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("申请提现");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mTvChangeCashTotal.setText("￥" + AppContext.mUserInfoEntity.rest_money);

		String alipay_num = AppContext.mUserInfoEntity.alipay_num;
		String bank_card = AppContext.mUserInfoEntity.bank_card;
		// TextUtils.isEmpty treats null and "" alike, so a missing number shows as unbound.
		if (!TextUtils.isEmpty(alipay_num)) {
			tv_alipay.setText("已绑定");
		} else {
			tv_alipay.setText("未绑定");
		}
		if (!TextUtils.isEmpty(bank_card)) {
			tv_card.setText("已绑定");
		} else {
			tv_card.setText("未绑定");
		}
		// 加载提现记录
		loadChangeCashList();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvChangeCashIntro.setOnClickListener(this);
		mTvChangeCashChange.setOnClickListener(this);
		mLayoutBank.setOnClickListener(this);
		mLayoutAlipy.setOnClickListener(this);

	}

	/**
	 * 加载提现列表
	 */
	public void loadChangeCashList() {
		// The history is requested for the current uid. Status 1 parses apply_list into
		// CashListEntity objects. Any other status goes to StateUtil.State and the server's
		// errorinfo is shown; a null result (failed request) changes nothing.
		String url = NetU.getChangeCashList(AppContext.config.uid);
		Ion.with(this).load(url).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (result != null) {
							int status = result.get("status").getAsInt();
							if (status == 1) {
								JsonArray array = result.get("apply_list")
										.getAsJsonArray();
								mCashDatas = new Gson()
										.fromJson(
												array,
												new TypeToken<ArrayList<CashListEntity>>() {
												}.getType());
								mAdapter = new Adapter_changecash_list(
										ChangeCashActivity.this, mCashDatas);
								mListChangeCash.setAdapter(mAdapter);
							} else {
								StateUtil.State(status);
								String errorinfo = result.get("errorinfo")
										.getAsString();
								ToastUtil.showShort(errorinfo);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_changecach_intro:
			// The progress hud stays up until the response arrives; both the success path and the
			// JSON error path dismiss it.
			U.showHud(ChangeCashActivity.this, "加载提现说明");

			final String uid = AppContext.config.uid;

			String url = NetU.getexplain(uid);
			Ion.with(ChangeCashActivity.this).load(url).asJsonObject()
					.setCallback(new FutureCallback<JsonObject>() {
						@Override
						public void onCompleted(Exception e, JsonObject result) {

							try {
								// A failed request gives a null result, which becomes the text
								// "null". JSONObject rejects that with a JSONException, so the
								// failure ends in the catch branch and its toast.
								JSONObject json = new JSONObject(result + "");
								JSONArray array = json.getJSONArray("content");

								// Each entry of content overwrites explain1, so the one intro view
								// shows the last entry's text.
								for (int i = 0; i < array.length(); i++) {
									// 得到每个对象
									JSONObject o = (JSONObject) array.opt(i);
									// 得到对象中的值
									explain1 = o
											.getString("apply_content");
								}
								U.disHud();
								UIHelper.showUserCashIntro(
										ChangeCashActivity.this,
										U.userTypeOnclick,
										explain1);
							} catch (JSONException e1) {
								e1.printStackTrace();
								U.disHud();
								ToastUtil.showShort("加载提现说明失败");
							}
						}
					});
			break;
		case R.id.tv_changecach_change:
			// 显示提现页面
			if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.bank)
					&& !TextUtils
							.isEmpty(AppContext.mUserInfoEntity.alipay_name)) {
				String bank_card;
				// Keeps only the last four digits of the card. For example, "12345678" gives
				// substring(4, 8) = "5678"; numbers shorter than four characters are shown whole.
				if (AppContext.mUserInfoEntity.bank_card.length() >= 4) {
					bank_card = AppContext.mUserInfoEntity.bank_card
							.substring(AppContext.mUserInfoEntity.bank_card
									.length() - 4,
									AppContext.mUserInfoEntity.bank_card
											.length());
				} else {
					bank_card = AppContext.mUserInfoEntity.bank_card;
				}
				String str = AppContext.mUserInfoEntity.bank + "(" + bank_card
						+ ")";
				// getCashOnclick handles the bank or Alipay pick made in this choice dialog.
				UIHelper.showGetCash(ChangeCashActivity.this, getCashOnclick,
						str);
			} else if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.bank)) {
				showApplyCash(context, "0");
			} else if (!TextUtils
					.isEmpty(AppContext.mUserInfoEntity.alipay_name)) {
				showApplyCash(context, "1");
			} else {
				ToastUtil.showShort("请先绑定银行卡或者支付宝");
			}
			break;
		case R.id.layout_contact_card:
			// 绑定银行卡
			intent = new Intent();
			intent.putExtra(U.ACCOUNT_TYPE, "bank");
			intent.setClass(this, ContactAccountActivity.class);
			// The result comes back to onActivityResult with request code 0.
			startActivityForResult(intent, requestCode);
			break;
		case R.id.layout_contact_alipay:
			// 绑定支付宝
			intent = new Intent();
			intent.putExtra(U.ACCOUNT_TYPE, "alipy");
			intent.setClass(this, ContactAccountActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}

	/**
	 * 点击事件
	 */
	public static View.OnClickListener getCashOnclick = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View view) {
			Dialog dialog = (Dialog) view.getTag();
			dialog.dismiss();
			switch (view.getId()) {
			case R.id.get_cash_bank:
				showApplyCash(context, "0");
				break;
			case R.id.get_cash_alipay:
				showApplyCash(context, "1");
				break;
			}
		}
	};

	/**
	 * 申请提现
	 */
	public static void showApplyCash(Context context, String type) {
		View view = View.inflate(context, R.layout.dialog_apply_cash, null);
		final Dialog dialog = UIHelper.buildDialog(context, view,
				Gravity.CENTER, R.style.BottomDialogAnimation, true);
		TextView mTvApplyType = (TextView) view
				.findViewById(R.id.tv_apply_cash_type);
		TextView mApplyNum = (TextView) view
				.findViewById(R.id.tv_apply_cash_account);
		String str = "";
		if ("0".equals(type)) {
			mTvApplyType.setText("银行卡");
			if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.bank)
					&& !TextUtils
							.isEmpty(AppContext.mUserInfoEntity.bank_card)) {
				// Math.max(0, len - 4) keeps short numbers whole: "123" gives substring(0, 3) =
				// "123", while "12345678" gives "5678".
				str = AppContext.mUserInfoEntity.bank
						+ "("
						+ AppContext.mUserInfoEntity.bank_card.substring(
								Math.max(0, AppContext.mUserInfoEntity.bank_card.length()
										- 4),
								AppContext.mUserInfoEntity.bank_card.length())
						+ ")";
				mApplyNum.setText(str);
			}
		} else {
			mTvApplyType.setText("支付宝");
			if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)) {
				mApplyNum.setText(AppContext.mUserInfoEntity.alipay_num);
			}
		}

		final TextView mApplyMoney = (TextView) view
				.findViewById(R.id.apply_cash_money);
		// The balance appears only as a hint and is not checked against the amount entered.
		mApplyMoney.setHint("当前账户余额"
				+ AppContext.mUserInfoEntity.rest_money + "元");
		dialog.setCanceledOnTouchOutside(true);
		View dialog_cancel = view.findViewById(R.id.apply_cancel);
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View dialog_confirm = view.findViewById(R.id.apply_confirm);
		dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount must be exactly 50. For example, "50" and "050" both parse to 50 and
				// pass, while "100" only shows the limit toast.
				String applyMoney = mApplyMoney.getText().toString().trim();
				if (applyMoney.equals("")) {
					ToastUtil.showLong("提现金额不能为空");
				} else if (Long.valueOf(applyMoney) != 50) {
					ToastUtil.showLong("每次提现限额50元");
				} else {
					// Converts the dialog's "0"/"1" type into the server's "1" (bank) / "2"
					// (Alipay) code.
					if ("0".equals(type)) {
						// 申请提现--1代表银行,2代表支付宝
						getCash(dialog, "1", applyMoney);
					} else {
						// 申请提现--1代表银行,2代表支付宝
						getCash(dialog, "2", applyMoney);
					}
				}
			}
		});
	}

	/**
	 * 申请提现
	 */
	public static void getCash(final Dialog dialog, String bankOrAlipay,
			String money) {
		// The form dialog is closed only on status 1, so after a refused or failed request it
		// stays open for another try. The request is tied to the static context.
		String url = NetU.getApply(AppContext.config.uid, money, bankOrAlipay);
		Ion.with(context).load(url).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject json) {
						if (json != null) {
							int status = json.get("status").getAsInt();
							if (status == 1) {
								dialog.dismiss();
								ToastUtil.showShort("提现成功");
							} else {
								StateUtil.State(status);
							}
						} else {
							ToastUtil.showShort("提现申请提交失败");
						}
					}
				});
	}

	/**
	 * resultCode 0 is the value of Activity.RESULT_CANCELED. The bind screen returns it together
	 * with an integer string in "change01" on success; a screen closed without a result gives no
	 * intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Read before the result is checked; they decide which labels may switch to bound.
		String alipay_num = AppContext.mUserInfoEntity.alipay_num;
		String bank_card = AppContext.mUserInfoEntity.bank_card;
		// A label only ever changes to bound here, and only when change01 is "1" and the stored
		// number is non-empty; nothing switches a label back to unbound.
		if (resultCode == 0 && data != null) {
			String status = data.getStringExtra("change01");
			int i = Integer.parseInt(status);
			switch (requestCode) {
			case 0: // 绑定
				if (i == 1 && !TextUtils.isEmpty(alipay_num)) {
					tv_alipay.setText("已绑定");
				}
				if (i == 1 && !TextUtils.isEmpty(bank_card)) {
					tv_card.setText("已绑定");
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points at this instance, so a newer screen's
		// reference is kept.
		if (context == this) {
			context = null;
		}
	}

}
