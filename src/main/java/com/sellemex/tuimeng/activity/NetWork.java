/*
 * Supplies the view for a BaseFragment subclass: initView inflates activity_network without a
 * parent, binds annotated fields through ViewUtils and stores the view in the inherited field,
 * while initData does nothing.
 */
package com.sellemex.tuimeng.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.fragment.BaseFragment;

/**
 * Fragment for the network layout. It only inflates the layout.
 */
public class NetWork extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.activity_network, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
