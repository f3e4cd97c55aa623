/*
 * Opens the app's ORMLite database at version 1. No table is made in onCreate: getDao creates the
 * table for the class it is asked for, if the table is missing, and returns a DAO keyed by Integer
 * ids. onUpgrade does nothing.
 */
package com.sellemex.tuimeng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database; each entity's table is made when its DAO is first asked for.
 */
public class OrmliteDbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "tuimeng.db";
	private static final int DB_VERSION = 1;

	public OrmliteDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Each call builds a new helper on the application context and repeats the create-if-missing
	 * step, so a DAO can be asked for in any order.
	 */
	public static <T> Dao<T, Integer> getDao(Context context, Class<T> clazz) throws SQLException {
		OrmliteDbHelper helper = new OrmliteDbHelper(context.getApplicationContext());
		TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
		return helper.getDao(clazz);
	}

	/**
	 * Empty because tables are created lazily in getDao.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
