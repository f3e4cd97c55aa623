/*
 * Stand-in for Umeng's share service (not served by any registry; the share platforms can't be
 * had here). The share settings; no listeners are registered with it.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void cleanListeners() {
	}
}
