/*
 * Gift details with the GiftEntity fields plus end_time and shengyu_num; every value is a public
 * String.
 */
package com.sellemex.tuimeng.entity;

public class GiftDetailEntity extends BaseEntity{

	public String id;
	public String type;
	public String gift_name;
	public String start_time;
	public String end_time;
	public String price;
	public String gift_info;
	public String shengyu_num;
	public String gift_image_small;
	public String gift_image_big;
	public String iphone_number;
	
}
