/*
 * Holds a column name and its paixu value as strings.
 */
package com.sellemex.tuimeng.entity;

public class TaskEntity2 extends BaseEntity{

	public String column_name;
	public String paixu;
	
}
