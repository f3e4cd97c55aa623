/*
 * Advertisement splash: it fetches the ad as JSON asynchronously and, depending on the response,
 * goes to MainActivity after one second, at once, or after the ad's own duration. While the ad
 * shows, tapping the image opens HomeDetailActivity with the ad link, and the skip button opens
 * MainActivity; both cancel the pending timer and finish. The timer field is shared between the
 * response callback, the click handler and onDestroy.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.UtilImage;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener{
	private Timer timer;
	private ImageView advertisement_image;
	private Button btnskip;
	/**
	 * link and dateline are set only by a response whose status is "1".
	 */
	private String link;
	private int dateline;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		setContentView(R.layout.activity_advertisement);
		advertisement_image = (ImageView) findViewById(R.id.advertisement_image);
		btnskip=(Button) findViewById(R.id.btnskip);
		advertisement_image.setOnClickListener(this);
		btnskip.setOnClickListener(this);
		initData();
	}
	private void initData() {
		// The callback runs once the request ends; jsonObject is null when no JSON came back.
		Ion.with(this).load(NetU.advertisement()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, final JsonObject jsonObject) {
				Log.e("广告", ""+jsonObject);
				if(jsonObject==null){
					// The image is disabled because link is never set in this branch, so a tap
					// could not open a detail page.
					advertisement_image.setEnabled(false);
					timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(AdvertisementActivity.this, MainActivity.class);
							startActivity(intent);
							// The task cancels its own timer; the schedule is one-shot, so this
							// only ends the timer thread.
							timer.cancel();
							finish();
						}
					};
					timer.schedule(task, 1000);
					Log.e("dateline2","1000");
					btnskip.setVisibility(View.VISIBLE);
				}else{
					btnskip.setVisibility(View.VISIBLE);
					String status=jsonObject.get("status").getAsString();
					Log.e("ad_url", status);
					// Any status other than "1", compared as a string, skips the ad and goes
					// straight to MainActivity without a timer.
					if(!status.equals("1")){
						Log.e("ad_url", status+":"+1);
						Intent intent = new Intent();
						intent.setClass(AdvertisementActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}else{
						String ad_url=jsonObject.get("ad_url").getAsString();
						Log.e("ad_url", ad_url+"");
						link=jsonObject.get("link").getAsString();
						// dateline is the ad's display time in seconds.
						dateline=jsonObject.get("dateline").getAsInt();
					ImageLoader.getInstance().displayImage(ad_url, advertisement_image,UtilImage.UILOptions_blank);
					
					timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(AdvertisementActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					};
					// Seconds are converted to milliseconds: a dateline of 3 schedules
					// MainActivity after 3000 ms.
					timer.schedule(task,dateline*1000);
					Log.e("dateline2",dateline*1000+"");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advertisement_image:
			Intent intent = new Intent(AdvertisementActivity.this,
					HomeDetailActivity.class);
			intent.putExtra(U.URL, link);
			intent.putExtra("one", "1");
			startActivity(intent);
			// Cancelling keeps the timed switch to MainActivity from also firing after the detail
			// page opens.
			if (timer != null)
				timer.cancel();
			finish();
			break;
		case R.id.btnskip:
			Intent intents = new Intent();
			intents.setClass(AdvertisementActivity.this, MainActivity.class);
			startActivity(intents);
			if (timer != null)
				timer.cancel();
			finish();
		break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the ad, by Back or when its time is up, ends its timer.
		if (timer != null) {
			timer.cancel();
		}
	}

}
