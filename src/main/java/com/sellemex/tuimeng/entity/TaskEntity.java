/*
 * One task row with name, status, prices, image and area, all kept as public strings.
 */
package com.sellemex.tuimeng.entity;

public class TaskEntity extends BaseEntity{
	
	public String encrypt_id;
	public String task_name;
	public String task_status;
	public String column_name;
	public String gao_click_price;
	public String task_price;
	public String task_img;
	public String total_task;
	public String area;
	public String content;
}
