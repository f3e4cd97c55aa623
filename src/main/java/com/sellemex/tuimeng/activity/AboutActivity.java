/*
 * About screen: it sets up the shared action bar with a title and back arrow, applies a custom
 * font to the layout, and opens an email compose screen from either contact TextView.
 * BaseActivity's hooks are called from onCreate after the layout is set, because findViews looks
 * up views inside it.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.widget.FontCustom;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener

{

	private TextView tv_about_service_phone;
	private TextView tv_about_business_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews; otherwise every findViewById returns null and
		// initVars fails on mTitle.
		setContentView(R.layout.activity_about);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		tv_about_service_phone = (TextView) findViewById(R.id.tv_about_service_phone);
		tv_about_business_phone = (TextView) findViewById(R.id.tv_about_business_phone);
		/** 字体 **/
		FontCustom.applyFont(this, findViewById(R.id.layout_about_fonts), "fonts/FZLTX2.ttf");
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("关于推盟");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		tv_about_service_phone.setOnClickListener(this);
		tv_about_business_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_about_service_phone: {
			// ACTION_SENDTO with a mailto URI limits the target to apps that handle email.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:service@mail.example"));
			startActivity(data);
		}
			break;
		case R.id.tv_about_business_phone: {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:business@mail.example"));
			startActivity(data);
		}
			break;
		// The back arrow just finishes, which returns to the previous activity.
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}
}
