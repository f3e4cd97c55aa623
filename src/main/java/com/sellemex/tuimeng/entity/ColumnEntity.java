/*
 * Holds one column record as public strings. toString prints all five fields in declaration order
 * and shows unset fields as null.
 */
package com.sellemex.tuimeng.entity;

public class ColumnEntity extends BaseEntity{

	public String id ;
	public String column_name;
	public String chuangtime;
	public String paixu;
	public String status;
	
	
	
	@Override
	public String toString() {
		return "ColumnEntity [id=" + id + ", column_name=" + column_name
				+ ", chuangtime=" + chuangtime + ", paixu=" + paixu
				+ ", status=" + status + "]";
	}



}
