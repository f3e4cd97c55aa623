/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). What a finished share reports back; nothing here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
