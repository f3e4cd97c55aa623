/*
 * Shows the signed-in user's invite code and earned rebate, and lets them copy the code, share an
 * invitation or open the list of invited friends. onCreate runs findViews, initVars and
 * setListeners in that order, because each step uses views bound by the one before. initVars also
 * fills the share text and starts loadInviteInfo. The loaded InviteFriendEntity replaces the empty
 * default only on a successful reply, so the invite-list button depends on that load having
 * finished. Share-dialog item clicks come back through ShareDialogListener, which sends
 * mShareEntity to the chosen channel.
 */
package com.sellemex.tuimeng.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.entity.InviteFriendEntity;
import com.sellemex.tuimeng.entity.ShareEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.ShareUtil;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.FontCustom;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvMoney,mTvCode,mTvCopyCode,mTvInvite;
	/**
	 * Starts as an empty entity so onClick can read friend_list before the reply arrives; a
	 * successful load replaces the whole object.
	 */
	private InviteFriendEntity mInviteFriendEntity = new InviteFriendEntity();
	/**
	 * Filled once in initVars and read by every branch of ShareDialogListener; the copy-link
	 * branch puts its sharePath on the clipboard.
	 */
	private ShareEntity mShareEntity = new ShareEntity();
	private List<String> list;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		findViews();
		initVars();
		setListeners();
	}

	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);
		mTvMoney = (TextView) findViewById(R.id.tv_invite_money);
		mTvCode = (TextView) findViewById(R.id.tv_invite_code);
		mTvCopyCode = (TextView)findViewById(R.id.tv_invite_copy);
		mTvInvite = (TextView)findViewById(R.id.tv_invite);
		
		FontCustom.applyFont(getBaseContext(), findViewById(R.id.layout_invitefriend_fonts), "fonts/FZLTX2.ttf");
	}

	public void initVars() {
		super.initVars();
		mTitle.setText("邀请好友");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mRightTv.setText("邀请列表");
		// Reads the code from the static user entity in AppContext, which must already be set when
		// this screen opens; the copy button copies the same value without this label.
		mTvCode.setText("我的邀请码"+AppContext.mUserInfoEntity.invite_code);
		mShareEntity.shareTitle = "下载注册推盟得现金奖励";
		mShareEntity.shareContent = "您的好友邀请您成为推盟好友，接受邀请注册成功并完善个人资料就可以获得5元现金奖励.";
		// Stores the launcher icon's integer resource id as its decimal text for ShareUtil to use.
		mShareEntity.shareImg = "" + R.drawable.ic_launcher;
		mShareEntity.sharePath = "http://share.example/app/";
		loadInviteInfo();
	}
	
	/**
	 * Requests the invite info for the uid held in AppContext.config; the callback gets either the
	 * parsed JSON or a null object with an exception.
	 */
	private void loadInviteInfo(){
		Ion.with(this)
		.load(NetU.getInviteInfo(AppContext.config.uid))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				// A null reply, as after a failed request, leaves the screen unchanged and says so.
				if(jsonObject!=null){
					// A status of 1 means success; any other code goes to StateUtil first, then
					// the server's errorinfo text is shown, and the old entity and money text stay
					// in place.
					int status = jsonObject.get("status").getAsInt();
					if (status != 1) {
						StateUtil.State(status);
						String error = jsonObject.get("errorinfo").getAsString();
						ToastUtil.showShort(error);
					} else {
						// Gson maps the whole reply onto InviteFriendEntity, including
						// friend_list, which the invite-list button later passes on.
						mInviteFriendEntity = new Gson().fromJson(jsonObject, InviteFriendEntity.class);
						mTvMoney.setText("您已获得返利 ￥" + mInviteFriendEntity.total_rebate);
					}
				}else{
					ToastUtil.showShort("数据获取失败");
				}
			}
		});
	}

	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mTvCopyCode.setOnClickListener(this);
		mTvInvite.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite_copy:
			// Uses the application context's clipboard and copies the bare invite code, without
			// the label shown in mTvCode.
			ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(AppContext.mUserInfoEntity.invite_code);
			ToastUtil.showLong("复制邀请码成功！");
			break;
		case R.id.tv_invite:
			// A fresh empty list is passed each time the dialog opens; the dialog's item clicks go
			// to ShareDialogListener.
			list = new ArrayList<String>();
			UIHelper.showShareDialog(InviteFriendActivity.this, ShareDialogListener, list, "invitefriendshare");
			break;
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_common_actionbar_right:
			// Opens the list only once a reply with a friend_list has been loaded; the whole
			// entity travels as a Serializable extra under U.EXT_BEAN, which InviteListActivity
			// reads back.
			if(mInviteFriendEntity.friend_list!=null){
				Intent intent = new Intent(this,InviteListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(U.EXT_BEAN, mInviteFriendEntity);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				ToastUtil.showShort("您还没有邀请任何人，赶快去邀请好友注册吧!");
			}
			break;
		default:
			break;
		}
	}
	
	View.OnClickListener ShareDialogListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			// Each clicked item must carry its Dialog as the view tag; the dialog is closed before
			// the share call, and a click on an id not listed below only closes it.
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.layout_dialog_wxfriend:// 分享到微信
				ToastUtil.showShort("分享到微信");
				ShareUtil.shareWeiXinFriend(InviteFriendActivity.this,mShareEntity,"invite");
				break;

			case R.id.layout_dialog_wxcircle:// 分享到朋友圈
				ToastUtil.showShort("分享到朋友圈");
				ShareUtil.shareWeiXinCircle(InviteFriendActivity.this,mShareEntity,"invite");
				break;

			case R.id.layout_dialog_qq:// 分享到QQ好友
				ToastUtil.showShort("分享到QQ");
				ShareUtil.shareQQ(InviteFriendActivity.this, mShareEntity);
				break;

			case R.id.layout_dialog_weibo:// 分享到微博
				ToastUtil.showShort("分享到微博");
				ShareUtil.shareWeiBo(InviteFriendActivity.this, mShareEntity);
				break;

			case R.id.layout_dialog_qzon:// 分享到空间
				ToastUtil.showShort("分享到空间");
				ShareUtil.shareQZON(InviteFriendActivity.this, mShareEntity);
				break;
			case R.id.layout_dialog_douban:
				ToastUtil.showShort("分享到豆瓣网");
				ShareUtil.shareDouBan(InviteFriendActivity.this, mShareEntity);
				break;
			case R.id.layout_dialog_copy:
				ClipboardManager cmb = (ClipboardManager) AppContext
						.getInstance().getSystemService(
								Context.CLIPBOARD_SERVICE);
				cmb.setText(mShareEntity.sharePath);
				ToastUtil.showLong("复制链接成功！");
				break;
			}
		}
	};
}
