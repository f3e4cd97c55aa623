/*
 * Binds task entries to home page rows. Each row shows the task image, name and total reward, the
 * per-click prices for ordinary and senior members, a share button and a rotated corner label.
 * getView reuses rows through a ViewHolder kept in the view tag. The share button's look depends
 * on task_status, and tapping it opens HomeShareActivity with the task's encrypt_id and status.
 */
package com.sellemex.tuimeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.activity.HomeShareActivity;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.entity.TaskEntity;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.List;

public class HomePagerAdapter extends MyBaseAdapter<TaskEntity, ListView> {

	public HomePagerAdapter(Context context, List<TaskEntity> mLists) {
		super(context, mLists);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataHelper dataHelper = new DataHelper(context);
		dataHelper.SelectInfo();
		View view;
		ViewHolder holder;
		// Views are inflated and looked up only when there is no row to recycle; otherwise the
		// cached holder is read from the tag.
		if (convertView == null) {
			view = View.inflate(context, R.layout.layout_homepagecategroy, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_common_vip = (TextView) view
					.findViewById(R.id.tv_common_vip);
			holder.tv_high_vip = (TextView) view.findViewById(R.id.tv_high_vip);
			holder.tv_share = (TextView) view.findViewById(R.id.btn_share);
			holder.corner_mark = (TextView) view.findViewById(R.id.corner_mark);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(mLists.get(position).task_img,
				holder.iv_img, UtilImage.UILOptions_blank);
		holder.tv_title.setText(mLists.get(position).task_name);
		// Html.fromHtml wraps the total in a font tag so that only the amount is colored; a
		// total_task of "200" renders as 奖金 followed by an orange 200.
		holder.tv_money.setText(Html.fromHtml("奖金"
				+ "<font color=#ff952e>" + mLists.get(position).total_task
				+ "</font>"));
		holder.tv_common_vip.setText("普通会员:￥"
				+ mLists.get(position).task_price + "/点击");
		holder.tv_high_vip.setText("高级会员:￥"
				+ mLists.get(position).gao_click_price + "/点击");
		// Only status "1" counts as running. Any other value, null included, shows the gray ended
		// button instead of the blue share-to-earn one.
		if (!"1".equals(mLists.get(position).task_status)) {
			holder.tv_share.setBackgroundResource(R.drawable.color_gray_corner);
			holder.tv_share.setText("已结束");
		} else {
			holder.tv_share.setBackgroundResource(R.drawable.color_blue_corner);
			holder.tv_share.setText("转发挣钱");
		}
		// A new listener is set on every bind and captures position, so a recycled button opens this
		// row's task. The button stays clickable when the task has ended, and the status is passed
		// along.
		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(U.EXT_ID, mLists.get(position).encrypt_id);
				intent.putExtra(U.EXT_STATUS, mLists.get(position).task_status);
				intent.setClass(context, HomeShareActivity.class);
				context.startActivity(intent);
			}
		});
		// A new animation is loaded on each bind so every row runs its own. Fill-after keeps the
		// corner mark at the rotation's end state instead of snapping back.
		Animation mAnimationRight = AnimationUtils.loadAnimation(context,
				R.anim.rotate_right);
		mAnimationRight.setFillAfter(true);
		holder.corner_mark.setAnimation(mAnimationRight);
		holder.corner_mark.setText(mLists.get(position).column_name);
		return view;
	}

	/**
	 * Holds the seven views of one row, stored in the view tag.
	 */
	public final class ViewHolder {
		public ImageView iv_img;
		public TextView tv_title;
		public TextView tv_money;
		public TextView tv_common_vip;
		public TextView tv_high_vip;
		public TextView tv_share;
		public TextView corner_mark;
	}
}
