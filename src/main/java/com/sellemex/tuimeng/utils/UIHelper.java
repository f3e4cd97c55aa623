/*
 * Builds the app's custom popup dialogs and offers small device and package queries. Each show
 * method inflates a layout and hands it to buildDialog. It then binds the caller's single click
 * listener to the dialog's buttons and stores the Dialog as each button's tag, so the listener can
 * reach and dismiss it from the clicked view. isFirstStart works with UtilSP, reading a stored
 * version code and then overwriting it. dip2px derives pixels from getScreenDensity.
 */
package com.sellemex.tuimeng.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.widget.FontCustom;

import java.util.List;

public class UIHelper {

	/** 微信好友 */
	public final static int SHARE_PLATFORM_WXFRIEND = 1;

	/** 朋友圈 */
	public final static int SHARE_PLATFORM_WXCIRCLE = 2;

	/**
	 * Shows an AlertDialog whose whole window content is replaced by the given view, and returns
	 * it already visible. A negative gravity or a non-positive animation resource leaves that
	 * window setting at its default, and cancel only controls dismissal by touching outside.
	 */
	public static Dialog buildDialog(Context mContext, View view, int gravity,
			int animation, boolean cancel) {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		AlertDialog dialog = ab.create();
		dialog.show();
		Window window = dialog.getWindow();// 一定要先show，才能得到window再设置属性
		if (gravity >= 0) {
			window.setGravity(gravity);
		}
		if (animation > 0) {
			window.setWindowAnimations(animation);
		}
		// AlertDialog can mark its window as not needing the input method; clearing the flag lets
		// an input field in the custom view open the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Setting the content after show replaces the builder's default layout.
		window.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancel);
		return dialog;
	}

	/** === 自定义dialog ==== */
	/** 用户类型说明dialog */
	public static void showUserTypeIntro(Context context, OnClickListener onclick){
		View view = View.inflate(context, R.layout.dialog_usertypeintro, null);
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER,
				R.style.BottomDialogAnimation, true);
		View dialog_confirm = view.findViewById(R.id.dialog_tv_confirm);
		dialog_confirm.setOnClickListener(onclick);
		dialog_confirm.setTag(dialog);
	}

	/**
	 * 兑换成功提示dialog
	 */
	public static void changeSuccess(Context context,OnClickListener onclick, String cashSucess) {
		View view = View.inflate(context, R.layout.dialog_cashsucess, null);
		TextView cashSuccess = (TextView)view.findViewById(R.id.cash_success);
		// The given name is spliced into a fixed message, and a null argument shows up as the text
		// "null".
		cashSuccess.setText("您的"+ cashSucess+"兑换成功，系统将在3个工作日内，经人工审核无误后，礼品将发到您的兑换记录中，请注意查收");
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER,
				R.style.BottomDialogAnimation, true);
		View dialog_confirm = view.findViewById(R.id.dialog_tv_confirm);
		dialog_confirm.setOnClickListener(onclick);
		dialog_confirm.setTag(dialog);
	}

	public static void showUserCashIntro(Context context, OnClickListener onclick,
										 String explain1) {
		View view = View.inflate(context, R.layout.dialog_cashintro, null);
		TextView explain = (TextView)view.findViewById(R.id.explain);
		explain.setText(explain1);
		// The font is applied before the dialog is built, to the subtree under
		// dialog_cashintro_fonts.
		FontCustom.applyFont(context,view.findViewById(R.id.dialog_cashintro_fonts),"fonts/FZLTX2.ttf");
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER,
				R.style.BottomDialogAnimation, true);
		View dialog_confirm = view.findViewById(R.id.dialog_tv_confirm);
		dialog_confirm.setOnClickListener(onclick);
		dialog_confirm.setTag(dialog);
	}

	/**
	 * Bottom-anchored dialog with two choices plus cancel, and the bank text is shown on the first
	 * choice. All three views share onclick, so the listener must tell them apart by view id.
	 */
	public static void showGetCash(Context context, OnClickListener onclick, String bank){
		View view = View.inflate(context, R.layout.dialog_cash, null);
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.BOTTOM,
				R.style.BottomDialogAnimation, true);
		TextView cashbank = (TextView)view.findViewById(R.id.get_cash_bank);
		cashbank.setOnClickListener(onclick);
		cashbank.setTag(dialog);
		cashbank.setText(bank);
		View alipay = view.findViewById(R.id.get_cash_alipay);
		alipay.setOnClickListener(onclick);
		alipay.setTag(dialog);
		View cancel = view.findViewById(R.id.get_cash_cancel);
		cancel.setOnClickListener(onclick);
		cancel.setTag(dialog);
		FontCustom.applyFont(context,view.findViewById(R.id.dialog_cash_fonts),"fonts/FZLTX2.ttf");
	}

	/** 点击申请提现 填入提现金额*/
	public static void showApplyCash(Context context, OnClickListener onclick) {
		View view = View.inflate(context, R.layout.dialog_apply_cash, null);
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER,
				R.style.BottomDialogAnimation, true);
		TextView tvApplyCashType = (TextView) view.findViewById(R.id.tv_apply_cash_type);

		View apply_confirm = view.findViewById(R.id.apply_confirm);
		apply_confirm.setOnClickListener(onclick);
		apply_confirm.setTag(dialog);

		View apply_cancel = view.findViewById(R.id.apply_cancel);
		apply_cancel.setOnClickListener(onclick);
		apply_cancel.setTag(dialog);
	}

	/** 分享菜单 */
	public static void showShareDialog(Context context, OnClickListener onclick,
			final List<String> list,String sharefrom) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		View layout_dialog_allwidth = view
				.findViewById(R.id.layout_dialog_allwidth);
		LayoutParams para1 = layout_dialog_allwidth.getLayoutParams();
		// The width is the screen width minus 40 pixels. It is set on the layout params before
		// buildDialog attaches the view, so the first layout pass uses it.
		para1.width = ScreenParam.getScreenWidth(context) - 40;
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.BOTTOM,
				R.style.BottomDialogAnimation, true);

		View layout_dialog_wxcircle = view.findViewById(R.id.layout_dialog_wxcircle);
		layout_dialog_wxcircle.setOnClickListener(onclick);
		layout_dialog_wxcircle.setTag(dialog);
		View layout_dialog_wxfriend = view.findViewById(R.id.layout_dialog_wxfriend);
		layout_dialog_wxfriend.setOnClickListener(onclick);
		layout_dialog_wxfriend.setTag(dialog);
		View layout_dialog_qqfriend = view.findViewById(R.id.layout_dialog_qq);
		layout_dialog_qqfriend.setOnClickListener(onclick);
		layout_dialog_qqfriend.setTag(dialog);
		View layout_dialog_sina = view.findViewById(R.id.layout_dialog_weibo);
		layout_dialog_sina.setOnClickListener(onclick);
		layout_dialog_sina.setTag(dialog);
		View layout_dialog_qzon = view.findViewById(R.id.layout_dialog_qzon);
		layout_dialog_qzon.setOnClickListener(onclick);
		layout_dialog_qzon.setTag(dialog);
		View layout_dialog_copy = view.findViewById(R.id.layout_dialog_copy);
		layout_dialog_copy.setOnClickListener(onclick);
		layout_dialog_copy.setTag(dialog);
		View layout_dialog_douban = view.findViewById(R.id.layout_dialog_douban);
		layout_dialog_douban.setOnClickListener(onclick);
		layout_dialog_douban.setTag(dialog);
		System.out.println("=============list"+list);
		System.out.println("=============list1:"+list.size());
		// Entries are only ever set to VISIBLE and none is hidden here, so their starting
		// visibility comes from the layout. An empty list reveals the wxfriend and wxcircle
		// entries.
		if(list.size() == 0 || list.isEmpty()){
			System.out.println("=============list"+list.size());
			layout_dialog_wxfriend.setVisibility(View.VISIBLE);
			layout_dialog_wxcircle.setVisibility(View.VISIBLE);
		}
			// Each label is compared exactly and case-sensitively. Unknown labels are skipped and
			// duplicate labels are harmless. For example, a list holding only the labels matched
			// for qqfriend and douban reveals just those two entries beyond what the layout
			// already shows.
			for(int i=0;i<list.size();i++){
				System.out.println("===========list"+list.get(i));
				if(list.get(i).equals("新浪")){
					layout_dialog_sina.setVisibility(View.VISIBLE);
				}
				if(list.get(i).equals("微信")){
					layout_dialog_wxfriend.setVisibility(View.VISIBLE);
				}
				if(list.get(i).equals("朋友圈")){
					layout_dialog_wxcircle.setVisibility(View.VISIBLE);
				}
				if(list.get(i).equals("QQ好友")){
					layout_dialog_qqfriend.setVisibility(View.VISIBLE);
				}
				if(list.get(i).equals("QQ空间")){
					layout_dialog_qzon.setVisibility(View.VISIBLE);
				}
				if(list.get(i).equals("豆瓣网")){
					layout_dialog_douban.setVisibility(View.VISIBLE);
				}
			}


		// This source shows all seven entries whatever the list says, including the copy entry,
		// which nothing else here reveals. A null sharefrom throws NullPointerException here,
		// after the dialog is already on screen.
		if(sharefrom.equals("invitefriendshare")){
			layout_dialog_wxcircle.setVisibility(View.VISIBLE);
			layout_dialog_wxfriend.setVisibility(View.VISIBLE);
			layout_dialog_qqfriend.setVisibility(View.VISIBLE);
			layout_dialog_sina.setVisibility(View.VISIBLE);
			layout_dialog_copy.setVisibility(View.VISIBLE);
			layout_dialog_qzon.setVisibility(View.VISIBLE);
			layout_dialog_douban.setVisibility(View.VISIBLE);
		}


		View dialog_share_menu_cancel = view.findViewById(R.id.btn_dialog_cancel);
		dialog_share_menu_cancel.setOnClickListener(onclick);
		dialog_share_menu_cancel.setTag(dialog);
	}

	/**
	 * Returns true only for the MEDIA_MOUNTED state, so a read-only mount or removed storage gives
	 * false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gives the pixel width of the activity's default display, read into a fresh DisplayMetrics.
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// ! 获取版本名称
	public static String getVersionName(Context context) {
		String versionName = " ";
		try {
			PackageManager pacMan = context.getPackageManager();
			PackageInfo pacInfo = pacMan.getPackageInfo(context.getPackageName(), 0);
			versionName = pacInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// ! 获取版本号
	public static int getVersionCode(Context context) {
		// Stays 0 if the lookup fails, and isFirstStart then sees no version rise.
		int versionCode = 0;
		try {
			PackageManager pacMan = context.getPackageManager();
			PackageInfo pacInfo = pacMan.getPackageInfo(context.getPackageName(), 0);
			versionCode = pacInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// ! 是否为新版本首次启动，并记录当前版本号
	public static boolean isFirstStart() {
		// The stored code must be read before it is overwritten. On a fresh install nothing is
		// stored, so oldv is 0 and version 5 gives true. The write then stores 5, so every later
		// call returns false until the version code rises. A downgrade gives false and stores the
		// lower code.
		int oldv = new UtilSP(AppContext.getInstance()).getSp().getInt("newversion", 0);
		int versionCode = getVersionCode(AppContext.getInstance());
		new UtilSP(AppContext.getInstance()).putValueInt("newversion", versionCode);
		return versionCode > oldv;
	}

	/**
	 * 获得屏幕相对分辨率大小
	 * 
	 * @param context
	 * @return DisplayMetrics.DENSITY_DEFAULT(160dpi)为基准. 如1.5则来源于240dpi
	 */
	public static float getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 转换dip为px
	 * @param context
	 * @param dip
	 */
	public static int dip2px(Context context, float dip) {
		final float scale = getScreenDensity(context);
		// Adding 0.5 before truncation rounds non-negative results to the nearest integer. At
		// density 1.5, 3dip gives 4.5 + 0.5 = 5.0, which becomes 5, and 1dip gives 2.0, which
		// becomes 2.
		return (int) (dip * scale + 0.5);
	}
}
