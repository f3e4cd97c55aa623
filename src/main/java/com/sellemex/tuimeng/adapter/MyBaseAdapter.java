package com.sellemex.tuimeng.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list of T shown in an adapter view of type V; subclasses write getView.
 */
public abstract class MyBaseAdapter<T, V> extends BaseAdapter {

	public Context context;
	public List<T> mLists;

	public MyBaseAdapter(Context context, List<T> mLists) {
		this.context = context;
		this.mLists = mLists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
