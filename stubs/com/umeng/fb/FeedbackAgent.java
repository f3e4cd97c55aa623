/*
 * Stand-in for Umeng's feedback service (not served by any registry; its server can't be had): a
 * dialog where feedback is typed; sending it only thanks the user.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消", null).show();
	}
}
