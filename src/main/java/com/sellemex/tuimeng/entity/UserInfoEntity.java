/*
 * User profile and account values, amounts and contact details included, are all stored as public
 * strings. Callers therefore parse the money and age fields themselves, and any field missing from
 * the source stays null.
 */
package com.sellemex.tuimeng.entity;

public class UserInfoEntity extends BaseEntity {

	public String invited_money;
	public String rest_money;
	public String be_invited_money;
	public String all_money;
	public String money;
	public String hobby_id;
	public String grade;
	public String invite_code;
	public String user_ip;
	public String user_mobile;
	public String user_age;
	public String user_sex;
	public String user_city;
	public String head;
	public String alipay_num;
	public String alipay_name;
	public String bank;
	public String bank_card;
	public String bank_name;
	public String user_name;
	public String trade;
	public String company;
	public String life;
	public String check_status;
	public String photo;

}
