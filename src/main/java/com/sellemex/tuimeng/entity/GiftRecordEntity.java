/*
 * One gift record with its times, codes, phone number, status and reason. All values are public
 * strings, so callers parse any numbers or times themselves.
 */
package com.sellemex.tuimeng.entity;

public class GiftRecordEntity extends BaseEntity{

	public String id;
	public String type;
	public String start_time;
	public String end_time;
	public String gift_name;
	
	public String gift_image_small;
	public String password;
	public String number;
	public String handling_time;
	public String recharge_time;
	public String phone_num;
	public String status;
	public String reason;
	public String price;
	public String gift_id;
}
