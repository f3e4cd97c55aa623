/*
 * Plain holder for one personal task row, kept as strings.
 */
package com.sellemex.tuimeng.entity;

public class PersonTaskEntity extends BaseEntity{
	
	public String tid;
	public String task_name;
	public String click_num;
	public String task_price;
	public String get_points;
	
}
