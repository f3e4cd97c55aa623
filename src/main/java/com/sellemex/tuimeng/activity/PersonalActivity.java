/*
 * Shows a user's profile and task list on one screen. Profile views come from a header layout and
 * task rows from a pull-to-refresh list. The header is attached to the list on the first
 * successful task load. loadUserInfo and getTask each fetch JSON asynchronously with Ion.
 * loadUserInfo stores the parsed user in the global AppContext.mUserInfoEntity before filling the
 * header, and getTask replaces the adapter's list. Selecting a radio tab, or pulling down, fetches
 * in-progress tasks (1) or completed tasks (0). Click handling opens the related activities or
 * finishes this one.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.adapter.Adapter_Person_Task;
import com.sellemex.tuimeng.entity.PersonTaskEntity;
import com.sellemex.tuimeng.entity.UserInfoEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.widget.FontCustom;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    
    @ViewInject(R.id.tv_personal_info)
    private TextView mTvPersonalInfo;
    @ViewInject(R.id.tv_personal_usertype)
    private TextView mTvPersonalUserType;
    @ViewInject(R.id.tv_personal_totalmoney)
    private TextView mTvPersonalTotal;
    @ViewInject(R.id.layout_personal_info)
    private LinearLayout mLayoutPersonalInfo;
    @ViewInject(R.id.layout_personal_cash)
    private LinearLayout mLayoutPersonalCash;
    @ViewInject(R.id.tv_personal_invite)
    private TextView mTvPersonalInvite;
    @ViewInject(R.id.tv_personal_gift)
    private TextView mTvPersonalGift;
    @ViewInject(R.id.task_radio)
    private RadioGroup mTaskGroup;
    /**
     * Stays null until the first successful getTask response. Its null check also ensures roolView
     * is added as a list header exactly once.
     */
    private Adapter_Person_Task mAdapter;
    private PullToRefreshListView mPtrlv;
    private ListView mPersonList;
    ScrollView mScrollView;
    @ViewInject(R.id.task_ing)
    private RadioButton task_ing;
    @ViewInject(R.id.task_finish)
    private RadioButton task_finish;
    @ViewInject(R.id.tv_all_money)
    private TextView mTvAllMoeny;
    @ViewInject(R.id.tv1_money)
    private TextView mTvMoeny;
    /**
     * Sent to the server as the string "1" or "0". The initial load and the task_ing tab use
     * INGTASK, and the task_finish tab uses AGOTASK.
     */
    private int INGTASK=1;
    private int AGOTASK=0;

    /**
     * Replaced by a new list on each successful task response, not appended to, so the list always
     * shows only the latest fetched tab.
     */
    private List<PersonTaskEntity> mPersonTasks = new ArrayList<PersonTaskEntity>();

    /**
     * Detached header view holding the profile widgets. It becomes visible only once getTask adds
     * it to the list.
     */
    private LinearLayout roolView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view supplies the action bar and the lv_gift list. The profile layout is
        // inflated separately below.
        setContentView(R.layout.activity_changegift);
        
        // Inflated with a null parent so it can later be passed to addHeaderView.
        roolView = (LinearLayout) View
                .inflate(this, R.layout.activity_personal, null);
        // Must run before the setTypeface calls and setListeners, which use the injected fields;
        // before this they are null.
        ViewUtils.inject(this, roolView);
        // 设置字体
        FontCustom.applyFont(getBaseContext(), roolView.findViewById(R.id.tv_personal_totalmoney),
                "fonts/FZLTX2.ttf");
        // Typeface for the three text views below; the total-money view gets the same font file
        // through FontCustom.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/FZLTX2.ttf");
        mTvAllMoeny.setTypeface(typeFace);
        mTvPersonalInvite.setTypeface(typeFace);
        mTvPersonalGift.setTypeface(typeFace);
        // initVars uses mTitle, mLeftImg and mRightImg from findViews, and setListeners needs
        // mPtrlv, so this order is required.
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mRightImg = (ImageView) findViewById(R.id.common_action_bar_image_one);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("个人中心");
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(R.drawable.personal_setting_image);
        // Both requests start in parallel, and the in-progress tab is loaded first.
        loadUserInfo();
        getTask(INGTASK);
    }

  
    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mLayoutPersonalInfo.setOnClickListener(this);
        mLayoutPersonalCash.setOnClickListener(this);
        mTvPersonalInvite.setOnClickListener(this);
        mTvPersonalGift.setOnClickListener(this);
        mTaskGroup.setOnCheckedChangeListener(this);
        // Pull-down reloads the profile and whichever tab is checked. If neither button is
        // checked, only the profile is reloaded. Pull-up does nothing.
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadUserInfo();
                if(task_ing.isChecked()){
                    getTask(INGTASK);
                }else if(task_finish.isChecked()){
                    getTask(AGOTASK);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });

    }
    
    /**
     * Fetches tasks of the given type for AppContext.config.uid. Every exit path of the callback,
     * except an exception, stops both refresh indicators so the pull gesture never stays spinning.
     */
    public void getTask(int task) {
		Ion.with(this).load(NetU.getPersonTask(AppContext.config.uid,task+""))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
						@Override
						public void onCompleted(Exception e, JsonObject result) {
							// A null result means the request or JSON parse failed; the exception
							// argument is ignored.
							if(result == null){
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								return;
							}
							int status = result.get("status").getAsInt();
							if(status!=1){
								// Any status other than 1 is handed to StateUtil and the list is
								// left as it was.
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							}else{
								JsonArray array = result.get("task").getAsJsonArray();
								// If the array is null, mPersonTasks keeps its previous contents
								// and the adapter is refreshed with them.
								if (array != null) {
									mPersonTasks = new Gson().fromJson(
											array,
											new TypeToken<ArrayList<PersonTaskEntity>>() {
											}.getType());
								}
								
								// On first load, the header is added before setAdapter so the
								// ListView accepts it. Later loads reuse the adapter and swap its
								// mLists.
								if(mAdapter==null){
		                            mAdapter = new Adapter_Person_Task(PersonalActivity.this, mPersonTasks);
		                            mPtrlv.getRefreshableView().addHeaderView(roolView); 
		                            mPtrlv.getRefreshableView().setAdapter(mAdapter);
		                        }else{
		                            mAdapter.mLists = mPersonTasks;
		                            mAdapter.notifyDataSetChanged();
		                        }
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							}
						}
					});
	}
	
	/**
	 * Fetches the current user's profile, stores it globally, and writes it into the header views.
	 * Those views exist even before the header is attached, so updates made earlier are kept.
	 */
	public void loadUserInfo() {
		Ion.with(this).load(NetU.getUserInfo(AppContext.config.uid))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
						@Override
						public void onCompleted(Exception e, JsonObject result) {
							// Returns without touching the refresh indicators; on a pull-down,
							// getTask's callback completes them.
							if(result==null){
								return;
							}
							int status = result.get("status").getAsInt();
							if (status == 1) {
								JsonObject user_info = result.get("user_info")
										.getAsJsonObject();
								AppContext.mUserInfoEntity = new Gson()
										.fromJson(user_info,
												UserInfoEntity.class);
							} else {
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								return;
							}
							// Masks the middle of the mobile number. For example, "13812345678"
							// shows as "138****5678": characters 0–2, then stars, then characters
							// 7–10. The indexes assume an 11-character number.
							if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.user_mobile))
								mTvPersonalInfo
										.setText(AppContext.mUserInfoEntity.user_name
												+ "("
												+ AppContext.mUserInfoEntity.user_mobile
														.substring(0, 3)
												+ "****"
												+ AppContext.mUserInfoEntity.user_mobile
														.substring(7, 11) + ")");
							// Grade "2" shows "高级用户" (advanced user); any other value, including
							// null, shows "普通用户" (ordinary user).
							if ("2".equals(AppContext.mUserInfoEntity.grade))
								mTvPersonalUserType.setText("高级用户");
							else
								mTvPersonalUserType.setText("普通用户");
							// Remaining balance is shown in yellow with a yuan sign. For example,
							// rest_money "12.50" renders as "￥12.50".
							mTvPersonalTotal.setText(Html
									.fromHtml("<font color=#ffe400 >￥"
											+ AppContext.mUserInfoEntity.rest_money
											+ "</font>"));
							mTvAllMoeny.setText(AppContext.mUserInfoEntity.all_money
									);
							mTvMoeny.setText(AppContext.mUserInfoEntity.money);
						}
					});
	}

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, and only its target class changes. The back arrow
        // finishes instead of launching.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.layout_personal_info:
                intent.setClass(this, PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_personal_cash:
                intent.setClass(this, ChangeCashActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_invite:
                intent.setClass(this, InviteFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_gift:
                intent.setClass(this, ChangeGiftActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_common_actionbar_back:
                finish();
                break;
            case R.id.common_action_bar_image_one:
                intent.setClass(this, Setting.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Switching tabs fetches the matching task type. The list changes only when that response
        // arrives.
        switch (checkId) {
            case R.id.task_ing:
                getTask(INGTASK);
                break;
            case R.id.task_finish:
                getTask(AGOTASK);
                break;
            default:
                break;
        }
    }


}
