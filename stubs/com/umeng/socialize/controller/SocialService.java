/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The share controller: a post starts and finishes at once with code 200 (done), as the
 * platform would report a share the user sent.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareMedia;

public class SocialService {

	public void setShareMedia(ShareMedia shareMedia) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
