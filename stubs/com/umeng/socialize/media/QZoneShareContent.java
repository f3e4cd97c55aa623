/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). A share to QZone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareMedia {
}
