/*
 * Fills cash-withdrawal rows with the request time, the finish time, the amount and a status text,
 * all in a font from the assets. The timestamps arrive as second counts in strings and are
 * formatted by TimeUtil.timeToDate5. Views are reused through a Holder kept in the tag.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.CashListEntity;
import com.sellemex.tuimeng.utils.TimeUtil;

import java.util.List;

public class Adapter_changecash_list extends MyBaseAdapter<CashListEntity, ListView> {

    public Adapter_changecash_list(Context context, List<CashListEntity> mCashDatas) {
        super(context, mCashDatas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_changecash_item, null);

            holder.mTvData = (TextView) view.findViewById(R.id.tv_date);
            holder.mTvFinData = (TextView) view.findViewById(R.id.tv_finish_date);
            holder.mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);

            // The typeface is created only for newly inflated rows, and recycled rows keep it.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
            holder.mTvData.setTypeface(typeFace);
            holder.mTvFinData.setTypeface(typeFace);
            holder.mTvMoney.setTypeface(typeFace);
            holder.mTvStatus.setTypeface(typeFace);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        CashListEntity cash = mLists.get(i);

        // Both times are seconds, so they are multiplied by 1000 before formatting. An empty time,
        // such as an unsolved request with no solve_time, shows "", and a non-numeric value throws
        // NumberFormatException.
        String date = TextUtils.isEmpty(cash.create_time) ? "" : TimeUtil.timeToDate5(Long.valueOf(cash.create_time) * 1000);
        String finDate = TextUtils.isEmpty(cash.solve_time) ? "" : TimeUtil.timeToDate5(Long.valueOf(cash.solve_time) * 1000);
        String money = TextUtils.isEmpty(cash.money) ? "" : cash.money;


        holder.mTvData.setText(date);
        holder.mTvFinData.setText(finDate);
        holder.mTvMoney.setText(money);
        // Status "0" and "1" each map to a fixed label. Status "2" shows the server's reason text
        // instead. Any other value, or null, clears the view so a recycled row loses its old
        // status.
        holder.mTvStatus.setText("0".equals(cash.solve_status) ? "审核中" : "1".equals(cash.solve_status) ? "已提现" : "2".equals(cash.solve_status) ? cash.reason : "");

        return view;
    }

    class Holder {
        TextView mTvData;
        TextView mTvFinData;
        TextView mTvMoney;
        TextView mTvStatus;
    }

}
