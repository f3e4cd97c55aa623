/*
 * Binds a person's tasks to list rows showing the task name, the click count and the bonus amount,
 * each drawn with a font from the assets. Rows are recycled through a Holder kept in the view tag.
 * An empty field clears its view and also drops the fixed label prefix.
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
import com.sellemex.tuimeng.entity.PersonTaskEntity;

import java.util.List;

public class Adapter_Person_Task extends MyBaseAdapter<PersonTaskEntity, ListView>{


    public Adapter_Person_Task(Context context, List<PersonTaskEntity> tasks) {
        super(context, tasks);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        Holder holder = null;
        if(view == null){
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_personal_item, null);
            holder.mTvTitle = (TextView)view.findViewById(R.id.tv_personaltask_title);
            holder.mTvClick = (TextView)view.findViewById(R.id.tv_personaltask_click);
            holder.mTvMoney = (TextView)view.findViewById(R.id.tv_personaltask_money);

            // The font is loaded from the assets only when a row is first inflated. Recycled rows
            // keep the typeface they already have.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/FZLTX2.ttf");
            holder.mTvTitle.setTypeface(typeFace);
            holder.mTvClick.setTypeface(typeFace);
            holder.mTvMoney.setTypeface(typeFace);

            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }

        PersonTaskEntity personTaskEntity = mLists.get(i);

        holder.mTvTitle.setText(TextUtils.isEmpty(personTaskEntity.task_name) ? "" : personTaskEntity.task_name);
        // The label is added only when the count is present, so a null or empty count shows
        // nothing at all instead of a bare label.
        holder.mTvClick.setText(TextUtils.isEmpty(personTaskEntity.click_num) ? "" : "累计点击："+personTaskEntity.click_num);
        // The bonus gets a fixed label and "￥" in front, for example "12.5" is shown after that
        // prefix. An empty value shows "".
        holder.mTvMoney.setText(TextUtils.isEmpty(personTaskEntity.get_points) ? "" : "累计奖金：￥"+personTaskEntity.get_points);

        return view;
    }

    class Holder{
        TextView mTvTitle;
        TextView mTvClick;
        TextView mTvMoney;
    }


}
