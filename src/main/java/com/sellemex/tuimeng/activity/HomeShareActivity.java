/*
 * Reads the task id and status from the intent, loads the task and its share titles with Ion, and
 * parses the reply into TaskTitleEntity. The first title is checked by default, and a tap on a row
 * moves the single check. The share button works only for status "1" once the task has loaded. It
 * splits spread_type into the platform list for the share dialog. Each dialog row builds a fresh
 * ShareEntity from the checked title and hands it to ShareUtil.
 */
package com.sellemex.tuimeng.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.TaskShareAdapter;
import com.sellemex.tuimeng.entity.ShareEntity;
import com.sellemex.tuimeng.entity.TaskTitleEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.ShareUtil;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 转发挣钱: a task, its share titles (the chosen one in blue) and the share button, which opens
 * the share dialog with the platforms the task is spread on. An ended task shares nothing.
 */
public class HomeShareActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImgTask;
	private TextView mTvContent;
	private ListView mTitleList;
	private TextView mTvShare;
	private String mTaskId;
	private String mStatus;
	private TaskTitleEntity mTaskTitle;
	private TaskShareAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeshare);
		// Either extra may be absent; a null status then counts as ended, because of the
		// "1".equals checks below.
		mTaskId = getIntent().getStringExtra(U.EXT_ID);
		mStatus = getIntent().getStringExtra(U.EXT_STATUS);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mImgTask = (ImageView) findViewById(R.id.iv_homeshare_img);
		mTvContent = (TextView) findViewById(R.id.tv_homeshare_content);
		mTitleList = (ListView) findViewById(R.id.list_homeshare_title);
		mTvShare = (TextView) findViewById(R.id.tv_homeshare_share);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("转发挣钱");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// As in the task list, only status "1" is running.
		if (!"1".equals(mStatus)) {
			// Only the look changes here; onClick repeats the status check, so the gray button
			// does nothing.
			mTvShare.setBackgroundResource(R.drawable.color_gray_corner);
			mTvShare.setText("已结束");
		}
		// The load is asynchronous, so mTaskTitle stays null until the callback runs.
		loadTask();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no rows until loadTask sets the adapter, so mTaskTitle is already
				// set when a row can be tapped. Only the tapped index ends up checked.
				for (int i = 0; i < mTaskTitle.title_list.size(); i++) {
					mTaskTitle.title_list.get(i).isChecked = i == position;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadTask() {
		Ion.with(this).load(NetU.getTaskShareTile(mTaskId)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// A failed request gives a null result; the screen stays empty and sharing
						// stays off, because mTaskTitle is still null.
						if (result == null) {
							return;
						}
						int status = result.get("status").getAsInt();
						if (status != 1) {
							StateUtil.State(status);
							return;
						}
						// The whole reply object is mapped, so task and title_list are read from
						// its top level.
						mTaskTitle = new Gson().fromJson(result, TaskTitleEntity.class);
						ImageLoader.getInstance().displayImage(mTaskTitle.task.task_img, mImgTask,
								UtilImage.UILOptions_blank);
						mTvContent.setText(mTaskTitle.task.content);
						// Checking the first title gives shareEntity a title by default; with no
						// titles, shareTitle is never set.
						if (!mTaskTitle.title_list.isEmpty()) {
							mTaskTitle.title_list.get(0).isChecked = true;
						}
						mAdapter = new TaskShareAdapter(HomeShareActivity.this, mTaskTitle.title_list);
						mTitleList.setAdapter(mAdapter);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_homeshare_share:
			// Both conditions are needed: an ended task or a task not yet loaded opens no dialog.
			if ("1".equals(mStatus) && mTaskTitle != null) {
				List<String> platforms = new ArrayList<String>();
				// For example, spread_type "x,y" gives the list [x, y]; a null or empty value
				// gives an empty list.
				if (!TextUtils.isEmpty(mTaskTitle.task.spread_type)) {
					platforms.addAll(Arrays.asList(mTaskTitle.task.spread_type.split(",")));
				}
				UIHelper.showShareDialog(this, ShareDialogListener, platforms, "home");
			}
			break;
		default:
			break;
		}
	}

	/** The task's id, text, link and image with the chosen title. */
	private ShareEntity shareEntity() {
		// The loop keeps the last checked title; by the click handling above, at most one is
		// checked.
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.taskId = mTaskTitle.task.task_id;
		for (TaskTitleEntity.TaskTitle title : mTaskTitle.title_list) {
			if (title.isChecked) {
				shareEntity.shareTitle = title.name;
			}
		}
		shareEntity.shareContent = mTaskTitle.task.content;
		shareEntity.sharePath = mTaskTitle.task.url;
		shareEntity.shareImg = mTaskTitle.task.task_img;
		return shareEntity;
	}

	/**
	 * Each dialog row must carry the Dialog as its tag; the dialog is dismissed before the share
	 * starts. Only the two ShareUtil calls that take it pass "home" along.
	 */
	View.OnClickListener ShareDialogListener = new View.OnClickListener() {
		public void onClick(View v) {
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.layout_dialog_wxfriend:
				ShareUtil.shareWeiXinFriend(HomeShareActivity.this, shareEntity(), "home");
				break;
			case R.id.layout_dialog_wxcircle:
				ShareUtil.shareWeiXinCircle(HomeShareActivity.this, shareEntity(), "home");
				break;
			case R.id.layout_dialog_qq:
				ShareUtil.shareQQ(HomeShareActivity.this, shareEntity());
				break;
			case R.id.layout_dialog_qzon:
				ShareUtil.shareQZON(HomeShareActivity.this, shareEntity());
				break;
			case R.id.layout_dialog_weibo:
				ShareUtil.shareWeiBo(HomeShareActivity.this, shareEntity());
				break;
			case R.id.layout_dialog_douban:
				ShareUtil.shareDouBan(HomeShareActivity.this, shareEntity());
				break;
			case R.id.layout_dialog_copy:
				ShareUtil.copyUrl(HomeShareActivity.this, shareEntity());
				break;
			default:
				break;
			}
		}
	};
}
