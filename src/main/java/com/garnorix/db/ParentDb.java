/*
 * Stores the parent reading list in the parent table through DbHeleper. Each method opens the
 * database, does its work and closes it before returning, so no connection is held between calls.
 * updateUser replaces the whole table by calling delete and then InsertParent.
 */
package com.garnorix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnorix.server.bean.PatentReaderBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 家长学堂数据库
 * 
 * 
 */
public class ParentDb {
	private DbHeleper helper;

	public ParentDb(Context context) {
		helper = new DbHeleper(context);
	}

	/**
	 * 获取家长学堂所有内容
	 */
	public List<PatentReaderBean> getParent(){
		SQLiteDatabase db = helper.getWritableDatabase();
		List<PatentReaderBean> list = new LinkedList<PatentReaderBean>();
		String sql = "select * from parent";
		Cursor cursor = db.rawQuery(sql, null);
		// Columns map to bean fields by name: category to categorytitle, titlesname to title and
		// count to readcount; with no ORDER BY, rows come back in the order SQLite returns them.
		while (cursor.moveToNext()) {
			PatentReaderBean info = new PatentReaderBean();
			info.setTimestr(cursor.getString(cursor.getColumnIndex("timestr")));
			info.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
			info.setCategorytitle(cursor.getString(cursor.getColumnIndex("category")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("titlesname")));
			info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			info.setReadcount(cursor.getInt(cursor.getColumnIndex("count")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 插入家长学堂数据
	 */
	public void InsertParent(List<PatentReaderBean> list){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Runs one insert statement per bean; the list must not be null, and an empty list inserts
		// nothing.
		for(PatentReaderBean info : list){
			String sql = "insert into parent (timestr,describe,category,titlesname,url,count) values(?,?,?,?,?,?)";
			Object obj[] = {
				info.getTimestr(),
				info.getDescribe(),
				info.getCategorytitle(),
				info.getTitle(),
				info.getUrl(),
				Integer.valueOf(info.getReadcount())
			};
			db.execSQL(sql, obj);
		}
		db.close();
	}
	
	/**
	 * 更新家长学堂数据
	 */
	public void updateUser(List<PatentReaderBean> list){
		// Delete runs first so the table ends up holding just the new list, not the old rows plus
		// the new ones.
		if (list.size() > 0) {  //当用户的数据大于零时才会更新数据
			delete();
			InsertParent(list);
		}
	}
	
	/**
	 * 删除家长学堂数据
	 */
	public void delete(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from parent");
		db.close();
	}
}
