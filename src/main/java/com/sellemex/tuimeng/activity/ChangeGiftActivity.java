/*
 * Shows a gift-exchange screen: a rotating banner of focus images added as the list header, with
 * the gift list below it in a pull-to-refresh list. onCreate inflates the banner layout and
 * injects its annotated fields before findViews and setListeners, which use them. The banner
 * request always goes on to load the gifts, and both the banner and the gift responses end in
 * processData. processData rebuilds the banner from mFocusData and appends mGifts to the adapter's
 * mLists. A pull-down repeats the gift load.
 */
package com.sellemex.tuimeng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.adapter.GiftGridviewAdapter;
import com.sellemex.tuimeng.entity.FocuImg;
import com.sellemex.tuimeng.entity.GiftEntity;
import com.sellemex.tuimeng.utils.LogUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.RollViewPager;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品兑换
 * 
 * @类名： ChangeGiftActivity
 * 
 */
public class ChangeGiftActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reset to 1 on every fresh load.
	 */
	private int mCurrentPage = 1;
	private PullToRefreshListView mPtrlv;
	private GiftGridviewAdapter mAdapter;
	/**
	 * Holds only the gifts parsed from the latest response.
	 */
	private ArrayList<GiftEntity> mGifts = new ArrayList<GiftEntity>();
	/**
	 * The list owned by the adapter; it is refilled in place so the same adapter instance sees new
	 * data.
	 */
	private List<GiftEntity> mLists = new ArrayList<GiftEntity>();
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	private ArrayList<FocuImg> mFocusData = new ArrayList<FocuImg>();
	private List<String> mTitleLists; // 标题图
	private List<String> mImageUrlLists; // 图片连接
	private List<View> mDotLists; // 圆点
	/**
	 * The inflated banner layout that holds the injected banner fields; it is added as the list
	 * header.
	 */
	private View roolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegiftrecord);
		roolView = View.inflate(ChangeGiftActivity.this,
				R.layout.layout_roll_view, null);
		// The @ViewInject fields are found inside roolView, not in the content view. This must
		// happen before setListeners uses top_news_title.
		ViewUtils.inject(ChangeGiftActivity.this, roolView);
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
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_giftrecord);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("礼品兑换");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		getRollImg();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		top_news_title.setOnClickListener(this);
		// Only a pull-down reloads; it fetches the list again from the start.
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * 获取轮播图片
	 */
	private void getRollImg() {
		String url = NetU.getCycle_data_list("gift");
		Ion.with(ChangeGiftActivity.this).load(url).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e,
							JsonObject result) {
						// Called first, whatever the banner outcome, so the gift list still loads
						// when the banner request fails. Either response may arrive first, and
						// each one runs processData.
						getData(true);

						if (result != null) {
							int status = result.get("status").getAsInt();
							if (status == 1) {
								mFocusData = new Gson()
										.fromJson(
												result.get("Focus_img")
														.getAsJsonArray(),
												new TypeToken<ArrayList<FocuImg>>() {
												}.getType());
								processData();
							} else {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								ToastUtil.showLong("数据获取失败！");
							}
						}
					}

				});
	}

	protected void getData(final boolean isFresh) {
		if (isFresh) {
			mCurrentPage = 1;
		}
		String url = NetU.getGiftList(1 + "");
		Ion.with(ChangeGiftActivity.this).load(url).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						LogUtil.e("礼品：", "" + result);
						if (result != null) {
							int status = result.get("status").getAsInt();
							if (status == 1) {
								// A JSON null list leaves the current list and refresh indicators
								// as they are.
								if (!result.get("list").isJsonNull()) {
									JsonArray array = result.get("list")
											.getAsJsonArray();
									boolean isListNull = result.get("list")
											.getAsJsonArray().isJsonNull();
									if (!isListNull) {
										mGifts = new Gson().fromJson(array,
												new TypeToken<ArrayList<GiftEntity>>() {
												}.getType());
										// Cleared just before processData appends mGifts, so after
										// a gift load the adapter holds exactly the new gifts.
										mLists.clear();
										processData();
									}
								}
							} else {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								ToastUtil.showShort("数据获取失败");
							}
						} else {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							ToastUtil.showShort("数据获取失败");
						}
					}
				});

	}

	/**
	 * Rebuilds the banner each time. It makes a new RollViewPager from the current focus data with
	 * one dot per image, and replaces whatever sat in top_news_viewpager. It then appends mGifts
	 * to mLists, creating the adapter on first use and notifying it afterwards, and ends both
	 * refresh indicators.
	 */
	protected void processData() {
		mTitleLists = new ArrayList<String>();
		mImageUrlLists = new ArrayList<String>();
		for (FocuImg focus : mFocusData) {
			mTitleLists.add(focus.title);
			mImageUrlLists.add(focus.focus_img);
		}
		initData(mFocusData.size());
		RollViewPager rollViewPager = new RollViewPager(this, mDotLists,
				"gift", new RollViewPager.OnPageClick() {
					@Override
					public void click(String i) {
					}
				});
		rollViewPager.initTitle(mTitleLists, top_news_title); // 初始标题
		rollViewPager.initImgUrl(mImageUrlLists); // 初始imgUrl
		rollViewPager.startRoll();
		top_news_viewpager.removeAllViews(); // 移除所有的view
		top_news_viewpager.addView(rollViewPager);
		// The header count check adds roolView only once, however often this runs.
		if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
			mPtrlv.getRefreshableView().addHeaderView(roolView);
		}

		mLists.addAll(mGifts);
		if (mAdapter == null) {
			mAdapter = new GiftGridviewAdapter(ChangeGiftActivity.this, mLists);
			mPtrlv.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mPtrlv.onPullDownRefreshComplete();
		mPtrlv.onPullUpRefreshComplete();

	}

	/**
	 * 初始化小圆点
	 */
	private void initData(int size) {
		// The dot row is rebuilt from scratch. For size 3 it holds three 6dp dots, drawn focus,
		// normal, normal, with 5px side margins; size 0 leaves it empty.
		mDotLists = new ArrayList<View>();
		dots_ll.removeAllViews(); // 移除所有的view
		// 根据图片的多少初始化多少个点
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					UIHelper.dip2px(this, 6), UIHelper.dip2px(this, 6));
			View dot = new View(this);
			mParams.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(mParams);
			// 选中的为dot_focus，未选中的为dot_normal
			if (i == 0) {// 第一个默认选中
				dot.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			mDotLists.add(dot);
			dots_ll.addView(dot);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button has an action here.
		switch (view.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}
}
