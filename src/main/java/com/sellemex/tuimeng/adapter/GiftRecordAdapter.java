/*
 * Binds gift redemption records to list rows. getView reuses a row view through a Holder, takes
 * the record at the position, and fills in a name, a small image, a price and three text lines.
 * What those three lines say depends on the record's type and status. Approved type "1" records
 * show a phone or card number and top-up details, while approved records of other types show a
 * validity period, a number and review details. Status "1", "2" and "3" read as under review,
 * approved and refused, and any other status leaves the dependent lines empty.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.GiftRecordEntity;
import com.sellemex.tuimeng.utils.TimeUtil;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.List;

public class GiftRecordAdapter extends MyBaseAdapter<GiftRecordEntity, ListView> {

	/**
	 * Overwritten on every getView call with the record being bound, so it only holds meaning
	 * during that call.
	 */
	private GiftRecordEntity mGiftRecordEntity;

	public GiftRecordAdapter(Context context,
			List<GiftRecordEntity> mGiftRecords) {
		super(context, mGiftRecords);

	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder = null;
		// A null view means there is nothing to recycle, so the layout is inflated and its views
		// are looked up once and cached in the tag; recycled rows skip the lookups.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_gift_record, null);
			holder.mGiftRecordName = (TextView) view
					.findViewById(R.id.gift_record_type);
			holder.mGiftRecordStatus = (TextView) view
					.findViewById(R.id.gift_record_status);
			holder.mGiftRecordImg = (ImageView) view
					.findViewById(R.id.gift_record_img);
			holder.mGiftRecordNum = (TextView) view
					.findViewById(R.id.gift_record_number);
			holder.mGiftPrice = (TextView) view
					.findViewById(R.id.gift_record_money);
			holder.mGiftRecordIntro = (TextView) view
					.findViewById(R.id.gift_record_intro);
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
		mGiftRecordEntity = mLists.get(position);

		holder.mGiftRecordName.setText(mGiftRecordEntity.gift_name);
		ImageLoader.getInstance().displayImage(
				mGiftRecordEntity.gift_image_small, holder.mGiftRecordImg,
				UtilImage.UILOptions_avaster);
		// The price is shown with the yuan suffix, so a price of "5" gives "5元".
		holder.mGiftPrice.setText(mGiftRecordEntity.price + "元");
		// Every branch below sets all three text views, empty text included, so a recycled row
		// never keeps text from a record it showed before.
		if ("1".equals(mGiftRecordEntity.type)) {
			holder.mGiftRecordStatus
					.setText("1".equals(mGiftRecordEntity.status) ? "状态：审核中"
							: "2".equals(mGiftRecordEntity.status) ? "状态：已通过"
									: "3".equals(mGiftRecordEntity.status) ? "状态：已拒绝"
											: "");
			// For approved records the number line shows the phone number when number is null, and
			// the card number otherwise.
			holder.mGiftRecordNum
					.setText("3".equals(mGiftRecordEntity.status) ? "拒绝原因:"
							+ mGiftRecordEntity.reason
							: "2".equals(mGiftRecordEntity.status) ? (mGiftRecordEntity.number == null) ? "手机号码:"
									+ mLists.get(position).phone_num
									: "充值卡号:" + mGiftRecordEntity.number
									: "1".equals(mGiftRecordEntity.status) ? "等待系统处理"
											: "");
			// handling_time is read as seconds and multiplied by 1000 to get the millisecond value
			// that TimeUtil formats, so "100" becomes 100000L. When there is a card number, a
			// non-null password is shown instead of the top-up date. Here password is only
			// compared with null, while the other branch also treats an empty password as absent.
			holder.mGiftRecordIntro
					.setText("2".equals(mGiftRecordEntity.status) ? (mGiftRecordEntity.number == null) ? (mGiftRecordEntity.handling_time == null) ? "充值日期:"
							: ("充值日期:" + TimeUtil
									.timeToDate4(Long
											.valueOf(mGiftRecordEntity.handling_time) * 1000L))
							: (mGiftRecordEntity.password == null) ? (mGiftRecordEntity.handling_time == null) ? ""
									: (" 充值日期:" + TimeUtil
											.timeToDate4(Long
													.valueOf(mGiftRecordEntity.handling_time) * 1000L))
									: ("密码：" + mGiftRecordEntity.password)
							: "3".equals(mGiftRecordEntity.status) ? ("审核日期:" + TimeUtil
									.timeToDate4(Long
											.valueOf(mGiftRecordEntity.handling_time) * 1000L))
									: "");

		} else {
			// For other types, an approved record shows its end_time as the validity period
			// instead of a status word.
			holder.mGiftRecordStatus
					.setText("1".equals(mGiftRecordEntity.status) ? "状态：审核中"
							: "2".equals(mGiftRecordEntity.status) ? ("有效期："
									+ mGiftRecordEntity.end_time)
									: "3".equals(mGiftRecordEntity.status) ? "状态：已拒绝"
											: "");
			holder.mGiftRecordNum
					.setText("1".equals(mGiftRecordEntity.status) ? "等待系统审核"
							: "2".equals(mGiftRecordEntity.status) ? mGiftRecordEntity.number
									: "3".equals(mGiftRecordEntity.status) ? ("拒绝原因："+mGiftRecordEntity.reason)
											: "");

			holder.mGiftRecordIntro
					.setText("1".equals(mGiftRecordEntity.status) ? ""
							: "2".equals(mGiftRecordEntity.status) ? (TextUtils
									.isEmpty(mGiftRecordEntity.password) ? ("审核日期："
									+ TimeUtil
											.timeToDate4(Long
													.valueOf(mGiftRecordEntity.handling_time) * 1000L)

							)
									: ("密码：" + mGiftRecordEntity.password))
									: "3".equals(mGiftRecordEntity.status) ? ("审核日期："
											+ TimeUtil
													.timeToDate4(Long
															.valueOf(mGiftRecordEntity.handling_time) * 1000L)

									)
											: "");
		}
		return view;
	}

	/**
	 * Caches the six views of one row so findViewById runs only when a row is inflated.
	 */
	class Holder {

		TextView mGiftRecordName;
		TextView mGiftRecordStatus;
		ImageView mGiftRecordImg;
		TextView mGiftRecordNum;
		TextView mGiftPrice;
		TextView mGiftRecordIntro;
	}

}
