package com.sellemex.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup with a 确定 button above its content; the button reports the choice and closes it.
 */
abstract class ConfirmPopupWindow extends PopupWindow {

	ConfirmPopupWindow(Context context, View content) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setGravity(Gravity.RIGHT);
		confirm.setPadding(30, 20, 30, 20);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
				dismiss();
			}
		});
		root.addView(confirm);
		root.addView(content);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** Reports the choice to the listener, if any. */
	abstract void onConfirm();
}
