/*
 * Fills list rows with an invited friend's phone, name and start date, and reuses each inflated
 * row through the Holder stored in its tag. An empty or null field is shown as "" so a recycled
 * row never keeps the previous friend's text.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.InviteFriendEntity;
import com.sellemex.tuimeng.utils.TimeUtil;

import java.util.List;

public class Adapter_Friend_List extends MyBaseAdapter<InviteFriendEntity.Friend, ListView>{

    public Adapter_Friend_List(Context context, List<InviteFriendEntity.Friend> friends) {
        super(context, friends);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        Holder holder = null;
        if(view == null){
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_invitelist_item, null);
            holder.mTvPhone = (TextView)view.findViewById(R.id.tv_friend_phone);
            holder.mTvName = (TextView)view.findViewById(R.id.tv_friend_name);
            holder.mTvDate = (TextView)view.findViewById(R.id.tv_friend_date);
            // The tag lets a recycled view skip the three findViewById lookups.
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }

        InviteFriendEntity.Friend mFriend = mLists.get(i);

        holder.mTvPhone.setText(TextUtils.isEmpty(mFriend.new_phone) ? "" : mFriend.new_phone);
        holder.mTvName.setText(TextUtils.isEmpty(mFriend.new_name) ? "" : mFriend.new_name);
        // startdata is taken as seconds and scaled to milliseconds, so "1500000000" becomes
        // 1500000000000. A value that is not a number makes Long.valueOf throw
        // NumberFormatException.
        String date = TextUtils.isEmpty(mFriend.startdata) ? "" : TimeUtil.timeToDate4(Long.valueOf(mFriend.startdata)*1000);
        holder.mTvDate.setText(date);

        return view;
    }

    /**
     * Caches the row's text views so they are found only once per inflated row.
     */
    class Holder{
        TextView mTvPhone;
        TextView mTvName;
        TextView mTvDate;
    }

}
