/*
 * Holds a task id and the title, content, path and image used for sharing.
 */
package com.sellemex.tuimeng.entity;

public class ShareEntity extends BaseEntity{

	
	public String taskId;
	public String shareTitle;
	public String shareContent;
	public String sharePath;
	public String shareImg;
	
}
