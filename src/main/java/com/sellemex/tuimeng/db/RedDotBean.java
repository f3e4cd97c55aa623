/*
 * Holds data for DataHelper: SaveRedDotInfo stores task_list into one table and SaveRedDotInfo4
 * stores column into another. list, status and pages sit beside them as plain fields.
 */
package com.sellemex.tuimeng.db;

import com.sellemex.tuimeng.entity.TaskEntity;
import com.sellemex.tuimeng.entity.TaskEntity2;

import java.util.List;

public class RedDotBean {
    public List<Info> list;
    public List<TaskEntity> task_list;
    public  String status;
    public List<TaskEntity2> column;

    public String pages;
    /**
     * Info is an inner, non-static class, so each instance belongs to an enclosing RedDotBean.
     */
    public class Info{

        public String create_time;
        public String area;
        public String column_name;
        public String content;
        public String gao_click_price;
        public String task_img;
        public String task_name;
        public String task_price;
        public String task_status;
        public String total_task;
        public String encrypt_id;


    }
}
