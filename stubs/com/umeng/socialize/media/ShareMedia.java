/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). What a share carries: text, title, image and link.
 */
package com.umeng.socialize.media;

public class ShareMedia {

	public String content;
	public String title;
	public UMImage image;
	public String targetUrl;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
