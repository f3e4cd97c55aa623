/*
 * Wraps a list of task Info rows. It does not extend BaseEntity, so it is not Serializable, and
 * list stays null until assigned.
 */
package com.sellemex.tuimeng.entity;

import java.util.List;

public class StaticTaskEntity {
	public List<Info> list;
	public class Info {
		public String encrypt_id;
		public String task_name;
		public String task_status;
		public String column_name;
		public String create_time;
		public String gao_click_price;
		public String task_price;
		public String task_img;
		public String total_task;
		public String area;
		public String content;
	}
	
	
}
