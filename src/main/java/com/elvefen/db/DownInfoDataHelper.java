/*
 * Stores and looks up download records in the DownInfo table, selected by mp3id and split by state
 * into completed rows (STATE_DOWNLOADED) and all others. insertDown adds a row, UpdateDownLoadById
 * later rewrites its progress and state, and the lookups and deletes select by mp3id with or
 * without the completed state. Each public method is synchronized on the helper instance, so calls
 * through one instance run one at a time, while separate instances do not share that lock.
 */
package com.elvefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.db.database.Column;
import com.elvefen.db.database.SQLiteTable;
import com.elvefen.download.executors.DownLoadManager;
import com.elvefen.element.DownInfo;

import java.util.ArrayList;

public class DownInfoDataHelper extends BaseDataHelper {

	public DownInfoDataHelper(Context context) {
		super(context);
		// Sets the shared DBHelper that every query and write in the base class reads; without it
		// they have no helper to use.
		getDBHelper();
	}

	/**
	 * Copies every DownInfo field into its column and returns the result of bulkInsert; it does
	 * not look for an existing row with the same mp3id first.
	 */
	public  synchronized long insertDown(DownInfo bean) {
		ContentValues cv = new ContentValues();
		cv.put(FeedsDBInfo.albumid, bean.albumid);
		cv.put(FeedsDBInfo.scts_id, bean.scts_id);
		cv.put(FeedsDBInfo.mp3id, bean.mp3id);
		cv.put(FeedsDBInfo.title,  bean.title);
		cv.put(FeedsDBInfo.pic, bean.pic);
		cv.put(FeedsDBInfo.localpath, bean.localpath);
		cv.put(FeedsDBInfo.url, bean.url);
		cv.put(FeedsDBInfo.size, bean.size);
		cv.put(FeedsDBInfo.downloadState, bean.downloadState);
		cv.put(FeedsDBInfo.currentSize, bean.currentSize);
		return bulkInsert(FeedsDBInfo.TABLE_NAME, cv);
	}
	
	 public synchronized DownInfo getDownLoadById(int mp3id) {
		 DownInfo bean = null;
		 // mp3id is an int, so it is written straight into the SQL; only the first matching row is
		 // read, and null comes back when none matches.
		 String sql = "select  * from "+ FeedsDBInfo.TABLE_NAME +" where "+FeedsDBInfo.mp3id+"="+mp3id;
		 Cursor cursor = super.query(sql, null);

		 if (cursor.moveToFirst()) {
			 bean = DownInfo.fromCursor(cursor);
		 }
		 cursor.close();
		 return bean;
	 }
	 public synchronized DownInfo getDownLoadCompleteById(int mp3id) {
		 DownInfo bean = null;
		 // Throughout this class, STATE_DOWNLOADED marks a completed download. The complete lookups
		 // match it, and getDownLoad excludes it.
		 String sql = "select  * from "+ FeedsDBInfo.TABLE_NAME +" where "+FeedsDBInfo.mp3id+"="+mp3id+" and "+FeedsDBInfo.downloadState+"="+DownLoadManager.STATE_DOWNLOADED;
		 Cursor cursor = super.query(sql, null);

		 // A row with this mp3id in any other state still yields null.
		 if (cursor.moveToFirst()) {
			 bean = DownInfo.fromCursor(cursor);
		 }
		 cursor.close();
		 return bean;
	 }
	 
	 public synchronized ArrayList<DownInfo> getDownLoad() {
		
		 ArrayList<DownInfo> results = new ArrayList<DownInfo>();
		 // Newest first by _id. Returns every row whose state is not STATE_DOWNLOADED, or an empty list.
		 String sql = "select * from "+FeedsDBInfo.TABLE_NAME+" where "+FeedsDBInfo.downloadState+"!="+DownLoadManager.STATE_DOWNLOADED+"  order   by _id desc";
		 Cursor cursor = super.query(sql, null);

		 // moveToNext starts before the first row, so every row is read in query order.
		 while (cursor.moveToNext()) {
			 DownInfo bean =  DownInfo.fromCursor(cursor);
			 results.add(bean);
		 }
		 cursor.close();
		 return results;
	 }
	 public synchronized ArrayList<DownInfo> getDownLoadComplete() {
		 ArrayList<DownInfo> results = new ArrayList<DownInfo>();
		 // Newest first by _id. Returns only rows in STATE_DOWNLOADED.
		 String sql = "select * from "+FeedsDBInfo.TABLE_NAME+" where "+FeedsDBInfo.downloadState+"="+DownLoadManager.STATE_DOWNLOADED+"  order   by _id desc";
		 Cursor cursor = super.query(sql, null);

		 while (cursor.moveToNext()) {
			 DownInfo bean =  DownInfo.fromCursor(cursor);
			 results.add(bean);
		 }
		 cursor.close();
		 return results;
	 }
	 /**
	  * Writes only downloadState and currentSize, to every row with this mp3id; other columns keep
	  * their values, and the row count from bulkUpdate is not returned.
	  */
	 public synchronized void UpdateDownLoadById(DownInfo bean){
		 ContentValues cv = new ContentValues();
		 String whereClause = " "+FeedsDBInfo.mp3id+"=?  ";
		 String[] whereArgs = new String[1];
		 whereArgs[0] = bean.mp3id+"";
		 cv.put(FeedsDBInfo.downloadState, bean.downloadState);
		 cv.put(FeedsDBInfo.currentSize, bean.currentSize);
		 bulkUpdate(FeedsDBInfo.TABLE_NAME, cv, whereClause, whereArgs);
	 }
	 /**
	  * With isCompleted true, only rows in STATE_DOWNLOADED are deleted. With false, rows in
	  * every other state are deleted. In both cases the second argument is STATE_DOWNLOADED.
	  */
	 public synchronized void DeleteDownLoadById(int mp3id,boolean isCompleted) {
		 String selection = FeedsDBInfo.mp3id + "=?"+" and "+FeedsDBInfo.downloadState+"=?";
		 // For example, with isCompleted false a finished row for this mp3id is kept while a row
		 // in any other state is removed.
		 if(!isCompleted)
			 selection = FeedsDBInfo.mp3id+"=?"+" and "+FeedsDBInfo.downloadState+"!=?";
		 String[] selectionArgs = new String[2];
		 selectionArgs[0] = "" + mp3id;
		 selectionArgs[1] = DownLoadManager.STATE_DOWNLOADED+"";
		 super.delete(FeedsDBInfo.TABLE_NAME, selection,selectionArgs);
	 }
	 /**
	  * These column names serve both as the ContentValues keys and in the SQL strings above, and
	  * TABLE is the schema DBHelper creates at version 3.
	  */
	 public static final class FeedsDBInfo {
		 public static final String TABLE_NAME = "DownInfo";
			public static final String albumid = "albumid";
			public static final String scts_id = "scts_id";
			public static final String mp3id = "mp3id";
			public static final String title = "Title";
			public static final String pic = "pic";
			public static final String localpath = "localpath";
			public static final String url = "url";
			public static final String size = "size";
			public static final String downloadState = "downloadState";
			public static final String currentSize = "currentSize";
			public static final SQLiteTable TABLE = new SQLiteTable(
					TABLE_NAME).addColumn(FeedsDBInfo.albumid, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.scts_id, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.mp3id, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.title, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.pic, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.localpath, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.url, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.size, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.currentSize, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.downloadState, Column.DataType.INTEGER);

			private FeedsDBInfo() {
			}
		}
	 
	 
	 
	 
}
