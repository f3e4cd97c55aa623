/*
 * Defines a SQLite helper that creates three tables: TB_NAME and TB_NAME3 share the same
 * ten-column layout, and TB_NAME2 holds column_name and paixu. Every non-key column is declared
 * varchar, so values are stored as text. _id is an integer primary key, so SQLite assigns it when
 * an insert leaves it out. The database file name and version come from the caller. onCreate
 * builds the tables the first time the database is opened, and onUpgrade rebuilds them.
 */
package com.sellemex.tuimeng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RedDotSQLHelper extends SQLiteOpenHelper{

    public  final String RED_DOT_NAME = "reddot1";
    public  final String TB_NAME = "redData1";
    public  final String TB_NAME2 = "redData2";
    public  final String TB_NAME3 = "redData3";
    public final String ID = "_id";
    public String DATA_AREA = "redArea";
    public String DATA_COLUMN = "redColumn";
    public String DATA_CONTENT = "redContent";
    public String DATA_GAO_PRICE = "redGaoPrice";
    public String DATA_IMG = "redImg";
    public String DATA_NAME = "redName";
    public String DATA_PRICE = "redPrice";
    public String DATA_STATUS = "redStatus";
    public String DATA_TOTAL = "redTotal";
    public String COLUMN_NAME = "column_name";
    public String PAIXU = "paixu";
    public String STATUS = "status";
    /**
     * The column-name fields are instance fields set once the superclass constructor returns.
     * SQLiteOpenHelper opens the database lazily, so onCreate sees them filled in.
     */
    public RedDotSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
        Log.e("", "RedDotSQLHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// For TB_NAME2 the built text is "CREATE TABLE IF NOT EXISTS redData2(_id integer primary
    	// key,column_name varchar,paixu varchar)". IF NOT EXISTS makes each statement a no-op for
    	// a table that is already there.
    	String sql="CREATE TABLE IF NOT EXISTS "+TB_NAME+"("
    			+ID+" integer primary key,"
    	        +DATA_NAME+" varchar,"
    	        +DATA_AREA+" varchar,"
    			+DATA_COLUMN+" varchar,"
    			+DATA_CONTENT+" varchar,"
    			+DATA_GAO_PRICE+" varchar,"
    			+DATA_IMG+" varchar,"
    			+DATA_STATUS+" varchar,"
    			+DATA_TOTAL+" varchar,"
    			+DATA_PRICE+" varchar"
    			+")";
    	String sql3="CREATE TABLE IF NOT EXISTS "+TB_NAME3+"("
    			+ID+" integer primary key,"
    	        +DATA_NAME+" varchar,"
    	        +DATA_AREA+" varchar,"
    			+DATA_COLUMN+" varchar,"
    			+DATA_CONTENT+" varchar,"
    			+DATA_GAO_PRICE+" varchar,"
    			+DATA_IMG+" varchar,"
    			+DATA_STATUS+" varchar,"
    			+DATA_TOTAL+" varchar,"
    			+DATA_PRICE+" varchar"
    			+")";
        String sql2="CREATE TABLE IF NOT EXISTS "+TB_NAME2+"("
    			+ID+" integer primary key,"
                +COLUMN_NAME+" varchar,"
                +PAIXU+" varchar"
    			+")";
        db.execSQL(sql);
        db.execSQL(sql3);
        db.execSQL(sql2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.e("", "onUpgrade");
		// Only TB_NAME is dropped. The later onCreate call then skips TB_NAME2 and TB_NAME3
		// through IF NOT EXISTS, so those two keep their rows and their old layout across an
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
    	onCreate(db);
		Log.e("Database", "onUpgrade");
    }

    	@Override
    	public void onOpen(SQLiteDatabase db) {
    		super.onOpen(db);
    	}
	
}
