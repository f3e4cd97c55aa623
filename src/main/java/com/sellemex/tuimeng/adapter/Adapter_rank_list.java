/*
 * Builds rows for a ranking list showing each rank number, name, masked mobile number and total
 * amount. Rows 0–2 replace the number with a medal image and use their own text colour, and every
 * other row shows the number in black. Each branch sets both visibilities and all three colours,
 * because a recycled row may still carry a top-three style. Views are cached in a Holder stored in
 * the tag.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.RankListEntity;

import java.util.List;

public class Adapter_rank_list extends MyBaseAdapter<RankListEntity.Rank, ListView> {

    public Adapter_rank_list(Context context, List<RankListEntity.Rank> mRankData) {
        super(context, mRankData);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_rank_item, null);

            holder.mLayoutRank = (LinearLayout) view.findViewById(R.id.layout_rank_item);
            holder.mImgRankNum = (ImageView) view.findViewById(R.id.img_rank_num);
            holder.mTvRankNum = (TextView) view.findViewById(R.id.tv_rank_num);
            holder.mTvRankName = (TextView) view.findViewById(R.id.tv_rank_name);
            holder.mTvRankPhone = (TextView) view.findViewById(R.id.tv_rank_phone);
            holder.mTvRankTotal = (TextView) view.findViewById(R.id.tv_rank_total_money);

            // The typeface is loaded only on inflation, and reused rows keep it.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
            holder.mTvRankTotal.setTypeface(typeFace);
            holder.mTvRankPhone.setTypeface(typeFace);
            holder.mTvRankName.setTypeface(typeFace);
            holder.mTvRankNum.setTypeface(typeFace);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        RankListEntity.Rank rank = mLists.get(i);
        // Keeps characters 0–2 and 7–10 of the mobile number and drops the rest. e.g. "13812345678"
        // becomes "138****5678". A number shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        String phone = rank.getUser_mobile().substring(0, 3)+"****"+rank.getUser_mobile().substring(7,11);
        // setText receives getNum's value. If that value is an int rather than text, TextView
        // treats it as a string resource id.
        holder.mTvRankNum.setText(rank.getNum());
        holder.mTvRankName.setText(rank.getUser_name());
        holder.mTvRankPhone.setText(phone);
        // The total is shown with "￥" in front, so an all_money of "88" reads "￥88".
        holder.mTvRankTotal.setText("￥"+rank.getAll_money());


        // Styling depends on the list position, not on the rank number, so the list must already
        // be sorted with first place at index 0.
        if (i == 0) {

            holder.mImgRankNum.setVisibility(View.VISIBLE);
            holder.mImgRankNum.setImageResource(R.drawable.ranking_first_image);
            holder.mTvRankNum.setVisibility(View.GONE);

            holder.mTvRankName.setTextColor(context.getResources().getColor(R.color.color_rank_first));
            holder.mTvRankPhone.setTextColor(context.getResources().getColor(R.color.color_rank_first));
            holder.mTvRankTotal.setTextColor(context.getResources().getColor(R.color.color_rank_first));

        } else if (i == 1) {

            holder.mImgRankNum.setVisibility(View.VISIBLE);
            holder.mImgRankNum.setImageResource(R.drawable.ranking_second_image);
            holder.mTvRankNum.setVisibility(View.GONE);


            holder.mTvRankName.setTextColor(context.getResources().getColor(R.color.color_rank_sec));
            holder.mTvRankPhone.setTextColor(context.getResources().getColor(R.color.color_rank_sec));
            holder.mTvRankTotal.setTextColor(context.getResources().getColor(R.color.color_rank_sec));

        } else if (i == 2) {

            holder.mImgRankNum.setVisibility(View.VISIBLE);
            holder.mImgRankNum.setImageResource(R.drawable.ranking_third_image);
            holder.mTvRankNum.setVisibility(View.GONE);

            holder.mTvRankName.setTextColor(context.getResources().getColor(R.color.color_rank_thi));
            holder.mTvRankPhone.setTextColor(context.getResources().getColor(R.color.color_rank_thi));
            holder.mTvRankTotal.setTextColor(context.getResources().getColor(R.color.color_rank_thi));
        } else {

            // The number view is made visible again here because a row reused from positions 0–2
            // arrives with it hidden.
            holder.mTvRankNum.setVisibility(View.VISIBLE);
            holder.mImgRankNum.setVisibility(View.GONE);

            holder.mTvRankName.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.mTvRankPhone.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.mTvRankTotal.setTextColor(context.getResources().getColor(R.color.color_black));
        }

        return view;
    }

    class Holder {
        LinearLayout mLayoutRank;
        ImageView mImgRankNum;
        TextView mTvRankNum;
        TextView mTvRankName;
        TextView mTvRankPhone;
        TextView mTvRankTotal;
    }

}
