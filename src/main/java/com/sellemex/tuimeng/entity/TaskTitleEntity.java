/*
 * Task detail plus a list of selectable titles. title_list is null until assigned, and each
 * TaskTitle starts with isChecked false.
 */
package com.sellemex.tuimeng.entity;

import java.util.ArrayList;

public class TaskTitleEntity extends BaseEntity{

	public Task task;
	public ArrayList<TaskTitle> title_list;
	
	public class Task{
		public String task_img;
		public String content;
		public String task_id;
		public String task_status;
		public String url;
		public String spread_type;
	}
	
	public class TaskTitle{
		public String id;
		public String name;
		public boolean isChecked = false;
	}
	
}
