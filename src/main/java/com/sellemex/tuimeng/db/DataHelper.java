/*
 * Wraps a SQLite database opened through RedDotSQLHelper and keeps its data in three tables:
 * TB_NAME and TB_NAME3 hold task fields, and TB_NAME2 holds column names with their paixu value.
 * The save methods only insert, one row per list or JSON array element, so a caller that wants
 * only the new data clears the table with its deleteTable method first. The select methods turn
 * rows back into TaskEntity or ColumnEntity objects, findByName returns the last row with a given
 * name, and update and delRedDot change rows by name. The database stays open from construction
 * until Close.
 */
package com.sellemex.tuimeng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sellemex.tuimeng.entity.ColumnEntity;
import com.sellemex.tuimeng.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    /**
     * Opened writable in the constructor and shared by every method; it is closed only by Close.
     */
    private SQLiteDatabase db;
    private RedDotSQLHelper dbHelper;
    public final String RED_DOT_NAME="reddot1";
    public final String TB_NAME = "redData1";
    public final String TB_NAME2 = "redData2";
    public final String TB_NAME3 = "redData3";
    /**
     * DATA_NAME1 and DATA_NAME hold the same column name.
     */
    public final String DATA_NAME1="redName";
    public final String DATA_TYPE="redType";
    /**
     * This column is written only by update.
     */
    public final String DATA_NUM="redNum";
    public final String ID = "_id";
    public String DATA_AREA="redArea" ;
    public String DATA_COLUMN="redColumn" ;
    public String DATA_CONTENT="redContent" ;
    public String DATA_GAO_PRICE="redGaoPrice" ;
    public String DATA_IMG="redImg" ;
    public String DATA_NAME="redName" ;
    public String DATA_PRICE="redPrice" ;
    public String DATA_STATUS="redstatus" ;
    public String DATA_TOTAL="redTotal";
    public String COLUMN_NAME="column_name";
    public String PAIXU="paixu";
    public String STATUS="status";
    private final int DB_VERSION = 1;
    private ColumnEntity mColumnEntity;

    /**
     * getWritableDatabase runs at construction, so each new DataHelper opens the database named
     * RED_DOT_NAME before any query.
     */
    public DataHelper(Context context) {
        dbHelper = new RedDotSQLHelper(context, RED_DOT_NAME, null,
                DB_VERSION);
        db = dbHelper.getWritableDatabase();
    }
    /**
     * isOpen is checked so that calling Close twice does not close an already closed database.
     */
    public void Close(){
        if(db.isOpen())
            db.close();
        dbHelper.close();
    }
    /**
     * Writes each task_list entry of the bean as a row of TB_NAME. insert returns -1 when a row
     * fails, and that id is logged.
     */
    public void SaveRedDotInfo(RedDotBean bean) {
        for(int i=0;i<bean.task_list.size();i++){
            ContentValues values = new ContentValues();
            values.put(DATA_AREA, bean.task_list.get(i).area);
            values.put(DATA_COLUMN, bean.task_list.get(i).column_name);
            values.put(DATA_CONTENT, bean.task_list.get(i).content);
            values.put(DATA_GAO_PRICE, bean.task_list.get(i).gao_click_price);
            values.put(DATA_IMG, bean.task_list.get(i).task_img);
            values.put(DATA_NAME, bean.task_list.get(i).task_name);
            values.put(DATA_PRICE, bean.task_list.get(i).task_price);
            values.put(DATA_STATUS, bean.task_list.get(i).task_status);
            values.put(DATA_TOTAL, bean.task_list.get(i).total_task);
            Long id = db.insert(TB_NAME, null, values);
            Log.e("", "SaveRedDotInfo-"+id);
        }
    }
    public void SaveRedDotInfo2(JsonArray jsonArra) {

        ContentValues values;

            // One ContentValues serves all iterations, but every loop puts the same nine keys, so
            // each insert carries only the current element's values. Each element must be a JSON
            // object with all nine members. A missing member makes get return null and the call
            // throw, and any rows inserted before it stay.
            values = new ContentValues();
        for(int i=0;i<jsonArra.size();i++){
            JsonElement object=jsonArra.get(i);

            values.put(DATA_AREA, object.getAsJsonObject().get("area").getAsString());
            values.put(DATA_COLUMN, object.getAsJsonObject().get("column_name").getAsString());
            values.put(DATA_CONTENT, object.getAsJsonObject().get("content").getAsString());
            values.put(DATA_GAO_PRICE, object.getAsJsonObject().get("gao_click_price").getAsString());
            values.put(DATA_IMG, object.getAsJsonObject().get("task_img").getAsString());
            values.put(DATA_NAME, object.getAsJsonObject().get("task_name").getAsString());
            values.put(DATA_PRICE, object.getAsJsonObject().get("task_price").getAsString());
            values.put(DATA_STATUS, object.getAsJsonObject().get("task_status").getAsString());
            values.put(DATA_TOTAL, object.getAsJsonObject().get("total_task").getAsString());
            db.insert(TB_NAME3, null, values);
        }
    }
    /**
     * Same conversion as SaveRedDotInfo2, but the rows go into TB_NAME, the table that SelectInfo
     * reads.
     */
    public void SaveRedDotInfo3(JsonArray jsonArra) {

        ContentValues values;

        values = new ContentValues();
        for(int i=0;i<jsonArra.size();i++){
            JsonElement object=jsonArra.get(i);

            values.put(DATA_AREA, object.getAsJsonObject().get("area").getAsString());
            values.put(DATA_COLUMN, object.getAsJsonObject().get("column_name").getAsString());
            values.put(DATA_CONTENT, object.getAsJsonObject().get("content").getAsString());
            values.put(DATA_GAO_PRICE, object.getAsJsonObject().get("gao_click_price").getAsString());
            values.put(DATA_IMG, object.getAsJsonObject().get("task_img").getAsString());
            values.put(DATA_NAME, object.getAsJsonObject().get("task_name").getAsString());
            values.put(DATA_PRICE, object.getAsJsonObject().get("task_price").getAsString());
            values.put(DATA_STATUS, object.getAsJsonObject().get("task_status").getAsString());
            values.put(DATA_TOTAL, object.getAsJsonObject().get("total_task").getAsString());
            db.insert(TB_NAME, null, values);
        }
    }
    /**
     * Stores each column entry's name and paixu as a row of TB_NAME2.
     */
    public void SaveRedDotInfo4(RedDotBean bean) {
        for(int i=0;i<bean.column.size();i++){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, bean.column.get(i).column_name);
            values.put(PAIXU, bean.column.get(i).paixu);
            Long id = db.insert(TB_NAME2, null, values);
            Log.e("", "SaveRedDotInfo-"+id);
        }
    }
    /**
     * Fields are read by position, so the indices follow the table's column order: 1 name, 3
     * column, 4 content, 5 gao price, 6 img, 7 status, 8 total, 9 price. An empty table gives an
     * empty list.
     */
    public List<TaskEntity> SelectInfo(){
        List<TaskEntity> list = new ArrayList<TaskEntity>();
        String sql = "SELECT * FROM "+TB_NAME;
        Cursor result=null;
        result= db.rawQuery(sql, null);

        result.moveToFirst();
        while(!result.isAfterLast()){
            TaskEntity task=new TaskEntity();
            task.task_name=result.getString(1);
            task.column_name=result.getString(3);
            task.task_img=result.getString(6);
            task.content=result.getString(4);
            task.task_status=result.getString(7);
            task.task_price=result.getString(9);
            task.gao_click_price=result.getString(5);
            task.total_task=result.getString(8);

            list.add(task);
            result.moveToNext();
        }
        result.close();

        return list;
    }
    /**
     * Reads the TB_NAME3 rows whose column field matches name, mapping them by position like
     * SelectInfo. SQLite identifiers ignore case, so REDCOLUMN names the redColumn column. LIKE
     * without wildcards matches the whole value, ignoring ASCII case. A null name is bound as the
     * text "null".
     */
    public List<TaskEntity> SelectInfoTask(String name){
        List<TaskEntity> list = new ArrayList<TaskEntity>();
        String sql = "SELECT * FROM "+TB_NAME3+" WHERE REDCOLUMN like ?";
        Cursor result=null;
        result= db.rawQuery(sql, new String[]{String.valueOf(name)});

        result.moveToFirst();
        while(!result.isAfterLast()){
            TaskEntity task=new TaskEntity();
            task.task_name=result.getString(1);
            task.column_name=result.getString(3);
            task.task_img=result.getString(6);
            task.content=result.getString(4);
            task.task_status=result.getString(7);
            task.task_price=result.getString(9);
            task.gao_click_price=result.getString(5);
            task.total_task=result.getString(8);

            list.add(task);
            result.moveToNext();
        }
        result.close();

        return list;
    }
    /**
     * Same filtered read as SelectInfoTask, but over TB_NAME.
     */
    public List<TaskEntity> SelectInfoForMovie(String name){
        List<TaskEntity> list = new ArrayList<TaskEntity>();
        String sql = "SELECT * FROM "+TB_NAME+" WHERE REDCOLUMN like ?";
        Cursor result=null;
        result= db.rawQuery(sql, new String[]{String.valueOf(name)});

        result.moveToFirst();
        while(!result.isAfterLast()){
            TaskEntity task=new TaskEntity();
            task.task_name=result.getString(1);
            task.column_name=result.getString(3);
            task.task_img=result.getString(6);
            task.content=result.getString(4);
            task.task_status=result.getString(7);
            task.task_price=result.getString(9);
            task.gao_click_price=result.getString(5);
            task.total_task=result.getString(8);

            list.add(task);
            result.moveToNext();
        }
        result.close();

        return list;
    }
    /**
     * Maps TB_NAME2 rows to ColumnEntity, with column_name at index 1 and paixu at index 2. No
     * ORDER BY is given, so paixu is only copied, not used to sort.
     */
    public ArrayList<ColumnEntity> SelectInfoTitle(){
        ArrayList<ColumnEntity> list = new ArrayList<ColumnEntity>();
        String sql = "SELECT * FROM "+TB_NAME2;
        Cursor result=null;
        result= db.rawQuery(sql, null);
        result.moveToFirst();
        while(!result.isAfterLast()){
            ColumnEntity column=new ColumnEntity();
            column.column_name=result.getString(1);
            column.paixu=result.getString(2);
            list.add(column);
            result.moveToNext();
        }
        result.close();

        return list;
    }

    /**
     * 通过redName查找最后一条对应数据，没有则返回null
     */
    public TaskEntity findByName(String sign){

        TaskEntity entity=null;
        String[] args=new String[]{sign};
        Cursor cursor = db.rawQuery("select * from " + TB_NAME
                        + " where " + DATA_NAME + "=?",
                args);
        // moveToLast returns false when nothing matches, leaving entity null. With several
        // matches, only the last row in result order is read.
        if(cursor.moveToLast()){
            Log.e("", "findByName"+cursor.getColumnIndex(ID));
            entity=new TaskEntity();
            // Columns are found by name here, unlike the positional reads above. The row's _id
            // becomes encrypt_id, and task_status and total_task stay unset.
            entity.encrypt_id=cursor.getString(cursor.getColumnIndex(ID));
            entity.area=cursor.getString(cursor.getColumnIndex(DATA_AREA));
            entity.column_name=cursor.getString(cursor.getColumnIndex(DATA_COLUMN));
            entity.content=cursor.getString(cursor.getColumnIndex(DATA_CONTENT));
            entity.encrypt_id=cursor.getString(cursor.getColumnIndex(ID));
            entity.gao_click_price=cursor.getString(cursor.getColumnIndex(DATA_GAO_PRICE));
            entity.task_img=cursor.getString(cursor.getColumnIndex(DATA_IMG));
            entity.task_name=cursor.getString(cursor.getColumnIndex(DATA_NAME));
            entity.task_price=cursor.getString(cursor.getColumnIndex(DATA_PRICE));

        }
        cursor.close();
        return entity;
    }

    /**
     * 更新
     * @param redName 更新名称
     * @param num 更新的数量
     */
    public void update(String redName, String num) {
        ContentValues cv = new ContentValues();
        String[] args = new String[]{redName};
        cv.put(DATA_NUM, num);
        // Every TB_NAME row whose name equals redName gets the new count, not only the last one.
        db.update(TB_NAME, cv, DATA_NAME+"=?", args);
    }
    /**
     * 根据红点名称删除对应数据
     */
    public void delRedDot(String sign) {
        // delete returns the number of rows removed, and that count is what gets logged.
        int id = db.delete(TB_NAME, DATA_NAME+"=?", new String[]{sign});
        Log.e("DelRedDot", id+"");
    }
    public void deleteTable(){
        Log.e("", "deleteTable");
        // A null where clause removes all rows, but the table itself is kept.
        db.delete(TB_NAME, null, null);
    }
    public void deleteTable2(){

        db.delete(TB_NAME2, null, null);
    }
    public void deleteTable3(){

        db.delete(TB_NAME3, null, null);
    }
}
