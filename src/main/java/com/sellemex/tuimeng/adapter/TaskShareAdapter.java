/*
 * Shows share-task titles in a list, each drawn in a font loaded from the app's assets. The
 * checked title is drawn in the base blue and the others in black.
 */
package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.entity.TaskTitleEntity;

import java.util.ArrayList;

public class TaskShareAdapter extends MyBaseAdapter<TaskTitleEntity.TaskTitle, ListView> {
	public TaskShareAdapter(Context context,ArrayList<TaskTitleEntity.TaskTitle> title_list) {
		super(context,title_list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the title view is looked up again, and the font file read again,
		// on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_taskshare_item, null);
		}
		TextView tv_sharetitle = (TextView) convertView.findViewById(R.id.tv_taskshare_title);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
		tv_sharetitle.setTypeface(typeFace);
		// Both branches set a color so that a recycled row never keeps the blue of a previously
		// checked title.
		if (mLists.get(position).isChecked) {
			tv_sharetitle.setTextColor(context.getResources().getColor(R.color.color_base_blue));
		}else {
			tv_sharetitle.setTextColor(context.getResources().getColor(R.color.color_black));
		}
		tv_sharetitle.setText(mLists.get(position).name);
		return convertView;
	}
}
