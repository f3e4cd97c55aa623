/*
 * Shows interest options as checkboxes and keeps the chosen set in mChoiceInterest, seeded from a
 * "|"-separated string. Each check change posts a Message to mHandler. handleMessage then adds or
 * removes that interest, joins the set again with "|" and passes the result to SendInterest.send.
 * The list therefore changes on the Handler's thread after the click, not inside the listener.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.InterestEntity;

import java.util.ArrayList;
import java.util.List;

public class Adapter_interest_gridview extends BaseAdapter implements
		Handler.Callback {
	/**
	 * Reassigned to the bound item on every getView call, so it holds only the last item bound.
	 */
	InterestEntity bean = new InterestEntity();
	private Context context;
	private List<InterestEntity> mInterestDatas;
	private String mInterestStr;
	private SendInterest sendInterest;
	private Handler mHandler;
	private List<String> mChoiceInterest = new ArrayList<String>();

	/**
	 * Leaves every field null, so getCount or getView would throw until the other constructor is
	 * used.
	 */
	public Adapter_interest_gridview() {

	}

	public Adapter_interest_gridview(Context context, SendInterest sendInterest,
			List<InterestEntity> mInterestDatas, String mInterestStr) {
		this.context = context;
		this.mInterestDatas = mInterestDatas;
		this.mInterestStr = mInterestStr;
		this.sendInterest = sendInterest;
		// Handler(this) binds to the Looper of the thread running this constructor, and messages
		// are handled there by handleMessage.
		this.mHandler = new Handler(this);

		// The pipe is escaped because split takes a regex. "a||b" yields a and b, and the empty
		// piece is skipped. An empty string yields no choices, and a null string throws
		// NullPointerException.
		String[] choice = this.mInterestStr.split("\\|");
		for (String str : choice) {
			if (!str.isEmpty()) {
				mChoiceInterest.add(str);
			}
		}
	}

	/**
	 * Receives the whole joined selection after every change, not just the item that changed.
	 */
	public interface SendInterest {
		void send(String interest);
	}

	@Override
	public int getCount() {
		return mInterestDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mInterestDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_interest_gridview, null);
			holder.mCbInterest = (CheckBox) convertView.findViewById(R.id.cb_interest);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both the choice set and the checkbox label use content, so two items with the same
		// content share one checked state.
		bean = mInterestDatas.get(position);

		holder.mCbInterest.setText(bean.content);

		// The listener of the item this view showed before must not hear the new state.
		holder.mCbInterest.setOnCheckedChangeListener(null);
		if (mChoiceInterest.contains(bean.content)) {
			holder.mCbInterest.setChecked(true);
		} else {
			holder.mCbInterest.setChecked(false);
		}

		// A new listener is set on every bind, after the state, so a recycled checkbox reports the
		// content at its current position.
		holder.mCbInterest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Message message = new Message();
					message.what = 0;
					message.obj = mInterestDatas.get(position).content;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					message.obj = mInterestDatas.get(position).content;
					mHandler.sendMessage(message);
				}
			}
		});

		return convertView;
	}

	class Holder {
		CheckBox mCbInterest;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String strConfirm = (String) msg.obj;
			mChoiceInterest.add(strConfirm);
			break;
		case 1:
			String strCaccel = (String) msg.obj;
			mChoiceInterest.remove(strCaccel);
			break;
		default:
			break;
		}

		// Join the chosen interests with "|"
		String str = "";
		// The separator is placed only between items, so [a, b, c] becomes "a|b|c", and an empty
		// set sends "".
		for (int i = 0; i < mChoiceInterest.size(); i++) {
			if (i != mChoiceInterest.size() - 1) {
				str += mChoiceInterest.get(i) + "|";
			}else{
				str += mChoiceInterest.get(i);
			}
		}

		sendInterest.send(str);
		return false;
	}

}
