/*
 * Builds a dialog from code alone: a horizontal row holding a spinning ProgressBar and one line of
 * text. Callers show and dismiss it like any Dialog.
 */
package com.sellemex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner with a line of text.
 */
public class ProgressView extends Dialog {

	public ProgressView(Activity activity, String info) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setPadding(30, 0, 0, 0);
		text.setText(info);
		layout.addView(text);
		setContentView(layout);
		// A touch outside the dialog does not close it, so it stays up until it is dismissed in
		// code or by the back key.
		setCanceledOnTouchOutside(false);
	}
}
