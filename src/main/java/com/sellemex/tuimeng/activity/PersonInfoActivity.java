/*
 * Fills the profile fields from the shared AppContext.mUserInfoEntity and loads the interest list
 * for the logged-in uid. The interest grid gets the current hobby string and reports each change
 * back through send. Saving posts every field, plus mInterest, as multipart parameters. Only on
 * status 1 does it copy the same values into the shared entity, so other screens see them without
 * a refetch. It then shows a toast and closes.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.adapter.Adapter_interest_gridview;
import com.sellemex.tuimeng.entity.InterestEntity;
import com.sellemex.tuimeng.entity.UserInfoEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料: the member's profile and interests, edited and saved; it also leads to 修改密码.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener,
		Adapter_interest_gridview.SendInterest {

	private EditText mEtName, mEtMobile, mEtSex, mEtAge, mEtCity, mEtTrade, mEtCompany;
	private GridView mGridInterest;
	private TextView mTvChangePwd, mTvSave;
	/** The chosen interests joined with "|". */
	private String mInterest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mEtName = (EditText) findViewById(R.id.et_info_name);
		mEtMobile = (EditText) findViewById(R.id.et_info_mobile);
		mEtSex = (EditText) findViewById(R.id.et_info_sex);
		mEtAge = (EditText) findViewById(R.id.et_info_age);
		mEtCity = (EditText) findViewById(R.id.et_info_city);
		mEtTrade = (EditText) findViewById(R.id.et_info_trade);
		mEtCompany = (EditText) findViewById(R.id.et_info_company);
		mGridInterest = (GridView) findViewById(R.id.grid_info_interest);
		mTvChangePwd = (TextView) findViewById(R.id.tv_info_changepwd);
		mTvSave = (TextView) findViewById(R.id.tv_info_save);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("个人资料");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		UserInfoEntity info = AppContext.mUserInfoEntity;
		mEtName.setText(info.user_name);
		mEtMobile.setText(info.user_mobile);
		mEtSex.setText(info.user_sex);
		mEtAge.setText(info.user_age);
		mEtCity.setText(info.user_city);
		mEtTrade.setText(info.trade);
		mEtCompany.setText(info.company);
		// A missing hobby_id becomes "" so that neither the grid adapter nor the save request
		// receives null.
		mInterest = TextUtils.isEmpty(info.hobby_id) ? "" : info.hobby_id;
		loadInterests();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvChangePwd.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
	}

	private void loadInterests() {
		// The list is requested with AppContext.config.uid; the callback sets the grid adapter
		// only on status 1.
		Ion.with(this).load(NetU.gethobbies(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (result == null) {
							return;
						}
						int status = result.get("status").getAsInt();
						if (status != 1) {
							StateUtil.State(status);
							return;
						}
						// The interests sit under the key "list"; the TypeToken gives Gson the
						// generic element type.
						List<InterestEntity> interests = new Gson().fromJson(result.get("list").getAsJsonArray(),
								new TypeToken<ArrayList<InterestEntity>>() {
								}.getType());
						// The activity is passed twice: once as the context and once as the
						// SendInterest callback that receives the chosen interests.
						mGridInterest.setAdapter(new Adapter_interest_gridview(PersonInfoActivity.this,
								PersonInfoActivity.this, interests, mInterest));
					}
				});
	}

	@Override
	public void send(String interest) {
		// Each call replaces the whole joined string; nothing is merged here.
		mInterest = interest;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_info_changepwd:
			startActivity(new Intent(this, ChangePwd.class));
			break;
		case R.id.tv_info_save:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// The values are trimmed and held in finals, so the callback stores exactly what was sent,
		// not what the fields show when the reply arrives.
		final String name = mEtName.getText().toString().trim();
		final String mobile = mEtMobile.getText().toString().trim();
		final String sex = mEtSex.getText().toString().trim();
		final String age = mEtAge.getText().toString().trim();
		final String city = mEtCity.getText().toString().trim();
		final String trade = mEtTrade.getText().toString().trim();
		final String company = mEtCompany.getText().toString().trim();
		// The URL carries only m and a; the user id and all profile fields travel as multipart
		// parameters.
		Ion.with(this).load(NetU.getUpdatePersonInfo())
				.setMultipartParameter("user_id", AppContext.config.uid)
				.setMultipartParameter("user_name", name)
				.setMultipartParameter("user_mobile", mobile)
				.setMultipartParameter("user_sex", sex)
				.setMultipartParameter("user_age", age)
				.setMultipartParameter("user_city", city)
				.setMultipartParameter("trade", trade)
				.setMultipartParameter("company", company)
				.setMultipartParameter("hobby_id", mInterest)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (result == null) {
							return;
						}
						int status = result.get("status").getAsInt();
						// On any other status nothing local changes and the screen stays open, so
						// the user can retry.
						if (status != 1) {
							StateUtil.State(status);
							return;
						}
						// The shared entity is updated only after the server accepts the change,
						// which keeps it in step with the stored profile.
						UserInfoEntity info = AppContext.mUserInfoEntity;
						info.user_name = name;
						info.user_mobile = mobile;
						info.user_sex = sex;
						info.user_age = age;
						info.user_city = city;
						info.trade = trade;
						info.company = company;
						info.hobby_id = mInterest;
						ToastUtil.showShort("保存成功");
						finish();
					}
				});
	}
}
