/*
 * Holds an id and content pair as public strings.
 */
package com.sellemex.tuimeng.entity;

public class InterestEntity extends BaseEntity{
	
	public String id;
	public String content;
	
	
}
