/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). A share to WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareMedia;

public class CircleShareContent extends ShareMedia {
}
