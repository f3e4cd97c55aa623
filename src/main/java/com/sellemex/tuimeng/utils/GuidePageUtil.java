/*
 * Builds the guide screens: three image pages in fixed order, where only the last shows the start
 * button, which reports clicks to the GuideActivity passed in. Images are decoded through
 * readBitMap to keep memory low.
 */
package com.sellemex.tuimeng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.activity.GuideActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuidePageUtil {
	/**
	 * 是否循环播放
	 */
	public static final boolean isCycle =false;
	/**
	 * 获取图片列表
	 * @param context
	 * @return
	 */
	public static List<View> getPageList(GuideActivity context){
		List<View> pageList = new ArrayList<View>();
		//是否是最后一页，如果是则要设置下的按钮   开始体验  的显示和响应事件
		pageList.add(getPageView(context,R.drawable.guide_1,false));
		pageList.add(getPageView(context,R.drawable.guide_2,false));
		pageList.add(getPageView(context,R.drawable.guide_3,true));

		return pageList;
	}
	/**
	 * 获取图片View
	 * @param res 图片Id
	 * @param isEnd 是否是按钮显示的页，
	 * 				只有最后一页才会显示“开始体验”的按钮，并且设置它的响应事件
	 * @return
	 */
	private static View getPageView(final GuideActivity context , int res, boolean isEnd){
		View page = LayoutInflater.from(context).inflate(R.layout.activity_guide_item, null);
		ImageView imgPage = (ImageView) page.findViewById(R.id.imgPage);
		imgPage.setImageBitmap(readBitMap(context, res));
		final Button btnStart = (Button)page.findViewById(R.id.btnStart);
		// The activity itself is the click listener, so it must implement View.OnClickListener.
		// The other pages hide the button with GONE, so it takes no layout space.
		if(isEnd){
			btnStart.setVisibility(Button.VISIBLE);
			btnStart.setOnClickListener(context);
		}else{
			btnStart.setVisibility(Button.GONE);
		}
		return page;
	}

	/**
	 * 以较省内存的方式（RGB_565）读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, so a 1080 by 1920 image
		// takes about 4.1 MB instead of 8.3 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
		// The stream is closed after decoding; a close failure is only logged, and the bitmap is
		// still returned, null if the resource could not be decoded.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
