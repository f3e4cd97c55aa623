/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, DOUBAN
}
