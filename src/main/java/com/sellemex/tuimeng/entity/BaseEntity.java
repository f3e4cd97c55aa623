/*
 * Base class for the response models that extend it; its subclasses become Serializable through it
 * and can use its key constants.
 */
package com.sellemex.tuimeng.entity;

import java.io.Serializable;

/**
 * Shared JSON key names.
 */
public class BaseEntity implements Serializable{
	public static final String DATAINFO = "datainfo";
	public static final String ERRINFO = "errorinfo";
	public static final String STATUS = "status";
	public static final String TOTAL_REBATE = "total_rebate";
	
	
}
