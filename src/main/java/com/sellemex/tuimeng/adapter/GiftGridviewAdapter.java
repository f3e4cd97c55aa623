/*
 * Lays out gifts two per row under a header row that shows the balance from
 * AppContext.mUserInfoEntity and opens the exchange record screen. Tapping a gift half starts
 * ChangeGiftDetailActivity with that gift's id under U.GIFT_ID. getCount and the index maths in
 * getView must agree: row p ≥ 1 holds gifts 2(p−1) and 2(p−1)+1. Every row is freshly inflated and
 * convertView is never reused, because the header and gift rows use different layouts.
 */
package com.sellemex.tuimeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.activity.ChangeGiftDetailActivity;
import com.sellemex.tuimeng.activity.ChangeGiftRecord;
import com.sellemex.tuimeng.entity.GiftEntity;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.List;

public class GiftGridviewAdapter extends BaseAdapter {

	private Context context;
	public List<GiftEntity> mLists;

	public GiftGridviewAdapter(Context context, List<GiftEntity> mLists) {
		this.context = context;
		this.mLists = mLists;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row 0 is the balance header; every later row shows two gifts
		if (position == 0) {
			View view = View.inflate(context, R.layout.layout_gift_top, null);
			TextView mTvGiftMoney = (TextView) view
					.findViewById(R.id.gift_money);
			mTvGiftMoney.setText("余额:"+AppContext.mUserInfoEntity.rest_money);
			LinearLayout mLayoutRecord = (LinearLayout) view
					.findViewById(R.id.gift_record);
			mLayoutRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, ChangeGiftRecord.class);
					context.startActivity(intent);
				}
			});
			return view;
		} else {
			View view = View.inflate(context, R.layout.layout_gift, null);
			TextView mLeftTop = (TextView) view.findViewById(R.id.tv_left_top);
			ImageView mImgLeft = (ImageView) view.findViewById(R.id.img_left);
			TextView mLeftBottom = (TextView) view
					.findViewById(R.id.tv_left_bottom);

			TextView mRightTop = (TextView) view.findViewById(R.id.tv_right_top);
			ImageView mImgRight = (ImageView) view.findViewById(R.id.img_right);
			TextView mRightBottom = (TextView) view
					.findViewById(R.id.tv_right_bottom);
			
			LinearLayout mLayoutLeft = (LinearLayout) view
					.findViewById(R.id.layout_gift_left);
			LinearLayout mLayoutRight = (LinearLayout) view
					.findViewById(R.id.layout_gift_right);

			// Row 1 holds gifts 0 and 1, row 2 holds gifts 2 and 3, and so on. index is final so
			// the click listener can capture it.
			final int index = (position - 1) * 2;

			mLeftTop.setText(mLists.get(index).gift_name);
			ImageLoader.getInstance().displayImage(
					mLists.get(index).gift_image_small, mImgLeft,
					UtilImage.UILOptions_avaster);
			mLeftBottom.setText(mLists.get(index).price+"元");
			mLayoutLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, ChangeGiftDetailActivity.class);
					intent.putExtra(U.GIFT_ID, mLists.get(index).id);
					context.startActivity(intent);
				}
			});


			
			// The right half is filled unless the count is odd and this row starts at the last
			// gift. With 5 gifts, row 3 gives index 4 and 5/2*2 = 4, so only the left half is set
			// and the right half keeps its layout defaults with no click listener.
			if(mLists.size()%2 == 0 || (mLists.size()%2 != 0 && (mLists.size()/2*2 != index)) ){
				mRightTop.setText(mLists.get(index + 1).gift_name);
				ImageLoader.getInstance().displayImage(
						mLists.get(index + 1).gift_image_small, mImgRight,
						UtilImage.UILOptions_avaster);
				mRightBottom.setText(mLists.get(index + 1).price+"元");
				mLayoutRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context, ChangeGiftDetailActivity.class);
						intent.putExtra(U.GIFT_ID, mLists.get(index + 1).id);
						context.startActivity(intent);
					}
				});
			}
			
			return view;
		}

	}

	@Override
	public int getCount() {
		// There is one header row plus one row per pair, and an extra row for a leftover odd gift.
		// For example, 4 gifts give 4/2+1 = 3 rows, 5 gifts give 5/2+2 = 4 rows, and 0 gifts give
		// only the header.
		return mLists.size() % 2 == 0 ? mLists.size() / 2 + 1 : mLists.size()
				/ 2 + 2;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than a GiftEntity, so callers cannot fetch a gift
		// through getItem.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

}
