/*
 * Builds the home screen. initView inflates the layout, injects the annotated views and sets up
 * the two action bar buttons. When there is no connection, it also fills the frame with a
 * HomePager built from columns stored in the local database. initData requests the column list
 * with Ion; on a status of 1 it stores the reply's red-dot data and swaps the frame's content for
 * a HomePager built from the downloaded columns. Both paths share mHomeFrame and dataHelper, and
 * the network callback needs the dataHelper that initView creates. onClick routes taps to the
 * matching activities.
 */
package com.sellemex.tuimeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.activity.ChangeCashActivity;
import com.sellemex.tuimeng.activity.ChangeGiftActivity;
import com.sellemex.tuimeng.activity.InviteFriendActivity;
import com.sellemex.tuimeng.activity.LoginActivity;
import com.sellemex.tuimeng.activity.PersonInfoActivity;
import com.sellemex.tuimeng.activity.PersonalActivity;
import com.sellemex.tuimeng.activity.RankActivity;
import com.sellemex.tuimeng.adapter.HomePagerAdapter;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.db.RedDotBean;
import com.sellemex.tuimeng.entity.ColumnEntity;
import com.sellemex.tuimeng.pager.HomePager;
import com.sellemex.tuimeng.utils.HttpUtil;
import com.sellemex.tuimeng.utils.LoginUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.widget.pagerindicator.TabPageIndicator;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements OnClickListener{


	private TabPageIndicator mIndicator;
	private HomePagerAdapter mAdapter;

	@ViewInject(R.id.common_action_bar_image_one)
	private ImageView mImgPerson;

	@ViewInject(R.id.tv_common_actionbar)
	private TextView mTvTitle;

	private SlidingMenu slidingMenu;
	@ViewInject(R.id.iv_common_actionbar_back)
	private ImageView mImgRank;

	/**
	 * Holds the column list parsed from the last successful reply; the online pager is built from
	 * it.
	 */
	private ArrayList<ColumnEntity> mColumns;

	/**
	 * Filled from the local database, both in the offline branch and after a successful reply.
	 */
	private ArrayList<ColumnEntity> mSavedColumns;
	private DataHelper dataHelper;
	private RedDotBean bean;
	@ViewInject(R.id.lv_home_item)
	private PullToRefreshListView mPtrlv;

	@ViewInject(R.id.home_frame)
	private FrameLayout mHomeFrame;

	

	@Override
	public View initView(LayoutInflater inflater) {
     view = inflater.inflate(R.layout.activity_homepage,null);
     // Must follow the inflate call, because the injected views are looked up inside this view;
     // until then those fields are null.
     ViewUtils.inject(this,view);
		// Offline start: the pager is built from whatever column titles the local database already
		// holds.
		if(!HttpUtil.isConnectingToInternet()){
    		if (dataHelper == null){
    			dataHelper = new DataHelper(context);
    		}
        	mSavedColumns = dataHelper.SelectInfoTitle();
        	// Clearing the frame first keeps at most one pager's root view in it.
        	mHomeFrame.removeAllViews();
    		HomePager homePager = new HomePager(context, mSavedColumns);
    		mHomeFrame.addView(homePager.getRootView());
    		homePager.initData();
    	}

		// Runs on both paths, so the helper made in the offline branch is replaced here. The
		// initData callback uses this instance.
		dataHelper = new DataHelper(context);

		// 初始化actionbar
		 mTvTitle.setText("推盟");
		 mImgRank.setImageResource(R.drawable.root_ranking_image);
		 mImgRank.setVisibility(View.VISIBLE);
		mImgPerson.setImageResource(R.drawable.root_personal_image);
		mImgPerson.setVisibility(View.VISIBLE);


		// Only these two views get this fragment as listener here. The other cases in onClick fire
		// only when those views are registered elsewhere.
		mImgRank.setOnClickListener(this);
		mImgPerson.setOnClickListener(this);
		
		
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Ion.with(this).load(NetU.getColumn()).asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A failed request arrives with result null. The exception is not looked at, and
                // nothing on screen changes.
                if(result!=null){
                	
                
                // Runs before the status check, so table2 is cleared even when the reply reports a
                // status other than 1.
                dataHelper.deleteTable2();

                	// A status of 1 means success. Any other value goes to StateUtil.State, and a
                	// long toast reports that loading failed.
                	int status = result.get("status").getAsInt();
                	if(status == 1){
                		Gson gson = new Gson();
                		mColumns = gson.fromJson(
                				result.get("column").getAsJsonArray(),
                				new TypeToken<ArrayList<ColumnEntity>>() {
                				}.getType());
                		
                		// The whole reply is parsed a second time into RedDotBean, and Gson fills
                		// only the fields whose names match keys in it. The result is then saved
                		// through DataHelper.
                		bean = gson.fromJson(result.toString(), RedDotBean.class);
                		dataHelper.SaveRedDotInfo4(bean);
                		
                		// mSavedColumns is refreshed from storage, while the pager below is built from
                		// the fresh mColumns.
                		mSavedColumns = dataHelper.SelectInfoTitle();
                		// Replaces whatever pager is in the frame, including one built offline,
                		// with a pager built from the fresh columns.
                		mHomeFrame.removeAllViews();
                		HomePager homePager = new HomePager(context, mColumns);
                		mHomeFrame.addView(homePager.getRootView());
                		homePager.initData();
                	}else{
                		StateUtil.State(status);
                		ToastUtil.showLong("数据获取失败！");
                	}
                }
                    }
                });
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			Intent i = new Intent();
			i.setClass(getActivity(), RankActivity.class);
			startActivity(i);
			break;
		case R.id.common_action_bar_image_one:// 个人中心
			// When LoginUtil.isLogin() returns true, LoginActivity opens with LOGIN_TYPE set to
			// "person"; otherwise PersonalActivity opens directly.
			if (LoginUtil.isLogin()) {
				Intent intent = new Intent();
				intent.putExtra(U.LOGIN_TYPE, "person");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intentPerson = new Intent();
				intentPerson.setClass(getActivity(), PersonalActivity.class);
				startActivity(intentPerson);
			}
			break;
		// Only shows a long toast and opens nothing.
		case R.id.tv_common_actionbar_right:
			ToastUtil.showLong("待确认");
			break;
		case R.id.layout_personal_info:
			Intent i2=new Intent();
			i2.setClass(getActivity(), PersonInfoActivity.class);
			startActivity(i2);
			break;
		case R.id.layout_personal_cash1:
			Intent i3=new Intent();
			i3.setClass(getActivity(), ChangeCashActivity.class);
			startActivity(i3);
			break;
		case R.id.tv_personal_invite:
			Intent i4=new Intent();
			i4.setClass(getActivity(), InviteFriendActivity.class);
			startActivity(i4);
			break;
		case R.id.tv_personal_gift:
			Intent i5=new Intent();
			i5.setClass(getActivity(), ChangeGiftActivity.class);
			startActivity(i5);
			break;
		default:
			break;
		}
	}

}
