/*
 * Shares a ShareEntity to WeChat friends, WeChat Moments, Sina Weibo, QQ, Qzone or Douban through
 * the Umeng social SDK, copies its link to the clipboard, and reports finished shares to the
 * server. Each share method stores the task id in the static mTaskId and registers a platform
 * handler where it needs one. It then fills that platform's content object from the entity's text,
 * title, image and link, sets it on the shared AppContext.mUmengController, and posts it. The two
 * WeChat methods use their own listeners, which call upShare after a success when the caller
 * passes "home". The other four use the shared mSnsPostListener, which only reports success by
 * toast and then clears the SDK listeners.
 */
package com.sellemex.tuimeng.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.entity.ShareEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

//分享友盟设置
public class ShareUtil {
	// 标记分享的类型
	public static String mShareType;
	//标记分享任务的id
	public static String mTaskId;
	//微信
	public static String weixinAppId = "YOUR_WEIXIN_APP_ID";
	/**
	 * These static fields are read each time a WeChat handler is built, so a value assigned before
	 * a share is the one that share uses.
	 */
	public static String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
	//QQ
	public static String qqAppId = "YOUR_QQ_APP_ID";
	/**
	 * The QQ and Qzone SSO handlers both use this pair.
	 */
	public static String qqAppSecret = "YOUR_QQ_APP_SECRET";

	public Handler.Callback mCallback;

	// 上传分享结果
	public static void upShare(Context context, String taskId, String sharetype){
		// Reports a finished share to the server. Only a reply status of 1 is told as uploaded; any
		// other status is passed to StateUtil.State, and a failed request is told as such.
		Ion.with(context)
				.load(NetU.getShareFeedBack(taskId, sharetype))
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						LogUtil.d("tuimeng", "上传成功" + result);
						// Ion passes a null result, together with the exception e, when the
						// request or the JSON parsing fails.
						if (result != null) {
							int state = result.get("status").getAsInt();
							if (state != 1) {
								StateUtil.State(state);
							} else {
								ToastUtil.showShort("上传成功");
							}
						} else {
							ToastUtil.showShort("上传失败");
						}
					}
				});
	}

	//微信朋友圈分享
	public static void shareWeiXinCircle(final Context context, final ShareEntity shareEntity, final String fromtype){
		// This is a shared static field, so each later share overwrites the id stored here.
		mTaskId = shareEntity.taskId;
		UMWXHandler wxCircleHandler = new UMWXHandler(context,weixinAppId,weixinAppSecret);
		// setToCircle(true) points this handler at Moments rather than a single chat, and
		// addToSocialSDK registers it before postShare needs it.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareEntity.shareContent);
		circleMedia.setTitle(shareEntity.shareTitle);
		circleMedia.setShareImage(new UMImage(context, shareEntity.shareImg));
		circleMedia.setTargetUrl(shareEntity.sharePath);
		// The controller is app-wide, so this replaces whatever media a previous share left, and
		// it must be set before postShare.
		AppContext.mUmengController.setShareMedia(circleMedia);
		// This share uses its own listener rather than mSnsPostListener, so the upload can run and
		// the SDK listeners are not cleared afterwards.
		AppContext.mUmengController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE , new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				ToastUtil.showShort("开始分享微信朋友圈");
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// The SDK reports success as 200, and any other code is shown as a failure.
				if (eCode == 200) {
					// Only shares started with fromtype "home" are reported to the server. Because
					// the constant comes first in equals, a null fromtype skips the upload instead
					// of throwing.
					if ("home".equals(fromtype)) {
						// The Chinese label is the share type the server receives for a Moments
						// share.
						upShare(context, shareEntity.taskId, "微信朋友圈");
					}
					ToastUtil.showShort("分享到朋友圈成功");
				} else {
					ToastUtil.showShort("分享到朋友圈失败");
				}
			}
		});
	}

	//微信分享
	public static void shareWeiXinFriend(final Context context, final ShareEntity shareEntity, final String fromtype){
		mTaskId = shareEntity.taskId;
		UMWXHandler wxHandler = new UMWXHandler(context,weixinAppId,weixinAppSecret);
		// Without setToCircle, this WeChat handler sends to a chat with a friend.
		wxHandler.addToSocialSDK();
		// 支持微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareEntity.shareContent);
		weixinContent.setTitle(shareEntity.shareTitle);
		weixinContent.setShareImage(new UMImage(context, shareEntity.shareImg));
		weixinContent.setTargetUrl(shareEntity.sharePath);
		AppContext.mUmengController.setShareMedia(weixinContent);
		AppContext.mUmengController.postShare(context, SHARE_MEDIA.WEIXIN , new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				ToastUtil.showShort("开始分享到微信");
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					// The Moments rule applies here too: upload only for "home", with the share
					// labelled as a WeChat friend share.
					if ("home".equals(fromtype)) {
						upShare(context, shareEntity.taskId, "微信好友");
					}
					ToastUtil.showShort("分享给好友成功");
				} else {
					ToastUtil.showShort("分享给好友失败");
				}
			}
		});
	}


//	微博分享
public static void shareWeiBo(final Context context, final ShareEntity shareEntity){
	mTaskId = shareEntity.taskId;
	OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA);
	SinaShareContent shareContent = new SinaShareContent();
	// SinaShareContent 可以发送分享分为图文或单图
	shareContent.setShareContent(shareEntity.shareContent+ shareEntity.sharePath);
	shareContent.setShareImage(new UMImage(context, shareEntity.shareImg));
	shareContent.setTargetUrl(shareEntity.sharePath);
	AppContext.mUmengController.setShareMedia(shareContent);
	// This share posts with the shared listener, so no result is uploaded to the server for Weibo.
	AppContext.mUmengController.postShare(context, SHARE_MEDIA.SINA ,mSnsPostListener);
}

	//qq分享
	public static void shareQQ(final Context context, final ShareEntity shareEntity){
		mTaskId = shareEntity.taskId;
		// The context must be an Activity, because the QQ SSO handler is built from one; any other
		// Context makes this cast throw ClassCastException.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,qqAppId,qqAppSecret);
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqContent = new QQShareContent();
		qqContent.setShareContent(shareEntity.shareContent);
		qqContent.setTitle(shareEntity.shareTitle);
		qqContent.setShareImage(new UMImage(context, shareEntity.shareImg));
		qqContent.setTargetUrl(shareEntity.sharePath);
		AppContext.mUmengController.setShareMedia(qqContent);
		AppContext.mUmengController.postShare(context, SHARE_MEDIA.QQ ,mSnsPostListener);
	}

		//QQ空间分享
	public static void shareQZON(final Context context, final ShareEntity shareEntity){
		mTaskId = shareEntity.taskId;
		// Qzone has the same Activity requirement as shareQQ and uses the same QQ id and secret.
		QZoneSsoHandler qzonHandler = new QZoneSsoHandler((Activity) context,qqAppId,qqAppSecret);
		qzonHandler.addToSocialSDK();
		QZoneShareContent qzonContent = new QZoneShareContent();
		qzonContent.setShareContent(shareEntity.shareContent);
		qzonContent.setTitle(shareEntity.shareTitle);
		qzonContent.setShareImage(new UMImage(context, shareEntity.shareImg));
		qzonContent.setTargetUrl(shareEntity.sharePath);
		AppContext.mUmengController.setShareMedia(qzonContent);
		AppContext.mUmengController.postShare(context, SHARE_MEDIA.QZONE ,mSnsPostListener);
	}

	//豆瓣分享
	public static void shareDouBan(final Context context, final ShareEntity shareEntity){
		mTaskId = shareEntity.taskId;
		OauthHelper.isAuthenticated(context, SHARE_MEDIA.DOUBAN);
		// Douban reuses the Weibo content type, again with the link appended to the text, but
		// posts it under SHARE_MEDIA.DOUBAN.
		SinaShareContent shareContent = new SinaShareContent();
		// SinaShareContent 可以发送分享分为图文或单图
		shareContent.setShareContent(shareEntity.shareContent+ shareEntity.sharePath);
		shareContent.setShareImage(new UMImage(context, shareEntity.shareImg));
		shareContent.setTargetUrl(shareEntity.sharePath);
		AppContext.mUmengController.setShareMedia(shareContent);
		AppContext.mUmengController.postShare(context, SHARE_MEDIA.DOUBAN ,mSnsPostListener);
	}

	//监听分享结果
	public static  SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			ToastUtil.showShort("开始分享");
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Only a 200 code shows a message; any other code ends without one.
			if (eCode == 200) {
				ToastUtil.showShort("分享成功");
			}
			// This runs after every completion, whatever the code, and clears the listeners
			// registered on the app-wide SDK config.
			AppContext.mSocializeConfig.cleanListeners();
		}
	};


	@SuppressLint("NewApi")
	public static void copyUrl(Context context, ShareEntity shareEntity){
		// The clipboard service comes from the application instance held by AppContext, and
		// setText puts the link on it as plain text.
		ClipboardManager cmb = (ClipboardManager) AppContext.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(shareEntity.sharePath);
		ToastUtil.showLong("复制链接成功！");
	}

}
