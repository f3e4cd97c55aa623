/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). A share to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends ShareMedia {
}
