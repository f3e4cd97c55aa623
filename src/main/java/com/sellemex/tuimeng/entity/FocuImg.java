/*
 * Plain holder for one focus image entry, kept as public strings.
 */
package com.sellemex.tuimeng.entity;

public class FocuImg extends BaseEntity{

	public String id;
	public String title;
	public String focus_img;
	public String gift_id;
	public String paixu;
	public String link;
	
}
