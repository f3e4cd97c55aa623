/*
 * Plain holder for one cash record; every field is a public String.
 */
package com.sellemex.tuimeng.entity;

public class CashListEntity extends BaseEntity{

	public String id;
	public String money;
	public String create_time;
	public String reason;
	public String solve_status;
	public String solve_time;
	
	
}
