/*
 * Opens the parent.db SQLite file at version 1 and, on first creation, makes the parent table that
 * ParentDb reads and writes; either constructor uses the same name and version.
 */
package com.garnorix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库的帮助类
 * 
 */
public class DbHeleper extends SQLiteOpenHelper{
	private static final String USER_DBNAME = "parent.db";
	private static final int DB_VERSION = 1;
	
	public DbHeleper(Context context) {
		super(context, USER_DBNAME, null, DB_VERSION);
	}

	public DbHeleper(Context context, String name, SQLiteDatabase.CursorFactory factory,	int version) {
		super(context, USER_DBNAME, null, DB_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing parent table untouched; _id is filled by AUTOINCREMENT,
		// so inserts name only the other six columns.
		final String PARENT_CREATE_SQL = "CREATE table IF NOT EXISTS parent (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"timestr TEXT, describe TEXT, category TEXT,titlesname TEXT,url TEXT,count INTEGER)";
		
		db.execSQL(PARENT_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
