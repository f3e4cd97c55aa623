/*
 * Plain gift record whose fields, prices and times included, are all public strings.
 */
package com.sellemex.tuimeng.entity;

public class GiftEntity extends BaseEntity{
	public String id;
	public String type;
	public String gift_name;
	public String start_time;
	public String price;
	public String gift_info;
	public String gift_image_small;
	public String gift_image_big;
	public String iphone_number;
}
