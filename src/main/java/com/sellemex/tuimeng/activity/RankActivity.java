/*
 * Shows an income leaderboard. onCreate binds the views, sets up the action bar, hides the bottom
 * self-rank bar and then calls loadData, which fetches the ranking list for the uid in
 * AppContext.config behind a progress HUD. A successful reply (status 1) is parsed with Gson into
 * RankListEntity. Its ranking list feeds Adapter_rank_list, and the bottom bar is shown with
 * either a login prompt or the user's rank and total income. Tapping the bar can open
 * LoginActivity for a result, and a RESULT_OK return runs loadData again.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.Adapter_rank_list;
import com.sellemex.tuimeng.entity.RankListEntity;
import com.sellemex.tuimeng.utils.LoginUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.widget.FontCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 *
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLayoutSelfRank;//底部
	private TextView mTvSelfRank;  //底部排名文字
	private ListView mRankList;			//排行列表
	
	/**
	 * Starts as an empty list but is replaced, not filled, on each successful load; the adapter
	 * receives the new list.
	 */
	private List<RankListEntity.Rank> mRankData = new ArrayList<RankListEntity.Rank>(); 
	private RankListEntity mRanks;
	private Adapter_rank_list mAdapterRank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLayoutSelfRank = (LinearLayout) findViewById(R.id.layout_myself_rank);
		mTvSelfRank = (TextView) findViewById(R.id.tv_myself_rank);
		mRankList = (ListView) findViewById(R.id.list_rank);
		FontCustom.applyFont(getBaseContext(),
				findViewById(R.id.layout_rank_fonts), "fonts/FZLTX2.ttf");
	}

	@Override
	public void initVars() {
		super.initVars();
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mTitle.setText("收入排行榜");
		// Hidden until a load succeeds, so the bar cannot be tapped before there is rank data to
		// show in it.
		mLayoutSelfRank.setVisibility(View.GONE);
		// The request is asynchronous, so the list and bottom bar are filled later in the
		// callback, after setListeners has already run.
		loadData();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mLayoutSelfRank.setOnClickListener(this);
	}
	
	public void loadData(){
		U.showHud(this, "正在获取数据");
		Ion.with(this).load(NetU.getRankingList(AppContext.config.uid)).asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
				
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					// The HUD is dismissed first on every completion, including a failed request
					// where result is null and e holds the error; a null result leaves the screen
					// unchanged.
					U.disHud();
					if(result != null){
						// Status 1 means success; any other code goes to StateUtil.State with a
						// failure toast, and the list and bottom bar stay as they were.
						int status = result.get("status").getAsInt();
						if(status != 1 ){
							StateUtil.State(status);
							ToastUtil.showLong("数据获取失败！");
							return;
						}
						mRanks = new Gson().fromJson(result, RankListEntity.class);
						mRankData = mRanks.getRanking();
						// A new adapter is built on every load, so a reload after login replaces
						// the whole list rather than appending to it.
						mAdapterRank = new Adapter_rank_list(RankActivity.this, mRankData);
						
						mRankList.setAdapter(mAdapterRank);
						mLayoutSelfRank.setVisibility(View.VISIBLE);
						// An empty or null user_ranking is taken as not logged in; otherwise rank
						// and all_money are set as HTML in red font tags, e.g. rank 5 and money
						// 120 read 我当前排在5位 … 累计收入：￥120.
						if(TextUtils.isEmpty(mRanks.getUser_ranking())){
							mTvSelfRank.setText("您还没有登录，点击登录");
						}else{
							mTvSelfRank.setText(Html.fromHtml("我当前排在<font color=#fc4043>"+mRanks.getUser_ranking()+"</font>位" + "          累计收入："+"<font color=#fc4043>￥"+mRanks.getAll_money()+"</font>"));
						}
					}
				}
			});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.layout_myself_rank:
			// The login screen opens only when LoginUtil.isLogin() returns true, with U.LOGIN_TYPE
			// set to "rank".
			if(LoginUtil.isLogin()){
				Intent intent = new Intent();
				intent.putExtra(U.LOGIN_TYPE, "rank");
				intent.setClass(this, LoginActivity.class);
				// The request code must match the case in onActivityResult, or the list won't reload
				// after login.
				startActivityForResult(intent, U.INTENT_RANK_LOGIN);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK return for INTENT_RANK_LOGIN reloads, so the bottom line then shows the
		// logged-in user's rank.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case U.INTENT_RANK_LOGIN:
				loadData();
				break;

			default:
				break;
			}
		}
	}
	
		
}
