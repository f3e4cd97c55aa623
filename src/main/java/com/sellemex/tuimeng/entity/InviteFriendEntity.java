/*
 * Invite summary with totals and a list of Friend rows. friend_list starts empty rather than null,
 * so reading it before anything fills it yields no entries.
 */
package com.sellemex.tuimeng.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteFriendEntity extends BaseEntity{
	public String total_rebate;
	public String total_per;
	public String errinfo;
	public ArrayList<Friend> friend_list = new ArrayList<InviteFriendEntity.Friend>();
	public class Friend implements Serializable{
		public String new_name;
		public String new_phone;
		public String invitation_num;
		public String startdata;
	}
}
