/*
 * Shows how many friends the user has invited and lists them, from an InviteFriendEntity passed in
 * by the invite screen under U.EXT_BEAN. The entity is read in onCreate before findViews and
 * initVars, since initVars dereferences it to fill the total and the adapter.
 */
package com.sellemex.tuimeng.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.Adapter_Friend_List;
import com.sellemex.tuimeng.entity.InviteFriendEntity;

public class InviteListActivity extends BaseActivity implements View.OnClickListener{

	private InviteFriendEntity mInviteFriendEntity;
	private Adapter_Friend_List mAdapterFriendList;
	private TextView mTvInviteTotal;
	private ListView mFriendList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitelist);
		mInviteFriendEntity = (InviteFriendEntity)getIntent().getSerializableExtra(U.EXT_BEAN);
		findViews();
		initVars();
		setListeners();
	}

	public void findViews() {
		super.findViews();
		mLeftImg =(ImageView)findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView)findViewById(R.id.tv_common_actionbar);
		mTvInviteTotal = (TextView)findViewById(R.id.tv_inivte_total);
		mFriendList = (ListView)this.findViewById(R.id.list_invite_friend);
		
	}

	public void initVars() {
		super.initVars();
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mTitle.setText("邀请列表");
		
		// Html.fromHtml colours only the count, so a total_per of 3 shows the 3 in #fb4b4e between
		// the surrounding text.
		mTvInviteTotal.setText(Html.fromHtml("您已经成功邀请" +	"<font color=#fb4b4e>"+mInviteFriendEntity.total_per+"</font>"+"人"));
		// The adapter gets friend_list as it is; the invite screen opens this page only when that
		// list is non-null.
		mAdapterFriendList = new Adapter_Friend_List(this, mInviteFriendEntity.friend_list);
		mFriendList.setAdapter(mAdapterFriendList);
	}

	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
