/*
 * Shows a web page in a WebView. The URL comes from the U.URL extra, and the optional "one" extra
 * decides where back goes. Links clicked in the page load in the same WebView, and the page title
 * replaces the action bar title as it arrives. Back, by button or key, just finishes when "one" is
 * absent, or opens MainActivity and finishes when it is "1". onDestroy detaches the WebView and
 * destroys it.
 */
package com.sellemex.tuimeng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;

public class HomeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mHomeDetail ;
	/**
	 * Set to true once any page starts or a link is followed; nothing here sets it back to false.
	 */
	public Boolean isLoadUrl = false;
	private String url ;
	private LinearLayout rootLayout ;
	private String one = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homedetail);
		// The extra is read as Serializable and cast, which works when the caller put it as a
		// String.
		url = (String) getIntent().getSerializableExtra(U.URL);
		one = getIntent().getStringExtra("one");
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mHomeDetail = (WebView) findViewById(R.id.home_detail);
		rootLayout = (LinearLayout) findViewById(R.id.rootLayout) ;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("首页详情");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				// Once the page reports its title, it replaces the "首页详情" set in initVars.
				mTitle.setText(title);
			}
		};
		// 设置setWebChromeClient对象
		mHomeDetail.setWebChromeClient(wvcc);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				isLoadUrl = true;
				mHomeDetail.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				if (!isLoadUrl) {
					isLoadUrl = true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		};
		// 设置setWebViewClient对象
		mHomeDetail.setWebViewClient(wvc);
		mHomeDetail.setWebChromeClient(wvcc);
		
		mHomeDetail.getSettings().setJavaScriptEnabled(true);
		mHomeDetail.getSettings().setDomStorageEnabled(true);
		mHomeDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with the overview mode below, this scales the page to fit the screen width.
		mHomeDetail.getSettings().setUseWideViewPort(true);//调整到适合webview的大小
		mHomeDetail.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		mHomeDetail.loadUrl(url);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			// With "one" null the screen just closes. With "1" it opens MainActivity first. Any
			// other value makes this button do nothing.
			if (one == null) {
				finish();
			} else {
				if (one.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(HomeDetailActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			break;
		}
	}

	/**
	 * @Description 物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (one == null) {
				finish();
			} else {
				if (one.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(HomeDetailActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
		// Even after finish, the back key is still passed on to super.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // The WebView is removed from its parent before destroy(), as the platform expects before
		 // a WebView is destroyed.
		 rootLayout.removeView(mHomeDetail) ;
		 mHomeDetail.destroy() ;
	}
	
}
