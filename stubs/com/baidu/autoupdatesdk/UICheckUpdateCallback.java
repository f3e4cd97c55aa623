/*
 * Stand-in for Baidu's update service callback (the service isn't served and can't be had here).
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
