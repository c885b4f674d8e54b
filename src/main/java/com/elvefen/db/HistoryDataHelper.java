/*
 * Records album history in the History table, newest first by _id. bulkInsert is the write path:
 * it looks the album up by albumid and either rewrites that row through updateOldHistory or
 * inserts a new one. The other methods read the latest row, one album, all rows or counts, and
 * delete the oldest row, one album, a caller-filtered set or everything. Unlike the download
 * helper, none of these methods is synchronized.
 */
package com.elvefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.db.database.Column;
import com.elvefen.db.database.SQLiteTable;
import com.elvefen.element.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataHelper extends BaseDataHelper {

	public HistoryDataHelper(Context context) {
		super(context);
		getDBHelper();
	}

	public History queryLastOne() {
		History bean = null;
		// Limit 0,1 means offset 0 and one row, so this is the row with the highest _id, or null
		// on an empty table.
		String sql = "select * from History  order   by _id desc Limit 0,1 ";
		Cursor cursor = super.query(sql, null);

		if (cursor.moveToFirst()) {
			bean = History.fromCursor(cursor);
		}
		cursor.close();
		return bean;
	}

	public History query(String albumid) {
		History bean = null;
		// a null id matches no row
		if (albumid == null) {
			return null;
		}
		String sql = "select  * from History where albumid=?";
		Cursor cursor = super.query(sql, new String[]{albumid});

		if (cursor.moveToFirst()) {
			bean = History.fromCursor(cursor);
		}
		cursor.close();
		return bean;
	}
	
	public  List<History> queryAll() {
		List<History> results = new ArrayList<History>();
		String sql = "select * from History  order   by _id desc";
		Cursor cursor = super.query(sql, null);

		while (cursor.moveToNext()) {
			History user = History.fromCursor(cursor);
			results.add(user);
		}
		cursor.close();
		return results;
	}
	
	public Long getCountFromHistroyByAlbumid(String albumid) {
		Long result = null;
		// count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
		// count, 0 when no row matches.
		Cursor cursor = super.query("select count(*) from History where albumid=?", new String[]{albumid});
		if(cursor!=null){
			cursor.moveToFirst();
			result = cursor.getLong(0);
			cursor.close();
		}else{
			result = 0L;
		}
		return result;
	}
	public Long getCountFromHistroy() {
		Long result = null;
		// SQLite matches table names without regard to case, so history here is the History table.
		Cursor cursor = super.query("select count(*) from history ", null);
		if(cursor!=null){
			cursor.moveToFirst();
			result = cursor.getLong(0);
			cursor.close();
		}else{
			result = 0L;
		}
		return result;
	}
	
	public void delOldHistory(){
		// The subquery picks the smallest _id, the oldest insert: with ids 3, 7 and 9 only row 3
		// goes. On an empty table min is NULL and nothing matches.
		String whereClause = "_id = (SELECT min(_id) FROM history)";
		String[] whereArgs = null;
		super.delete(FeedsDBInfo.TABLE_NAME, whereClause, whereArgs);
	}
	
	public void delAllHistory(){
		String whereClause = null;
		String[] whereArgs = null;
		super.delete(FeedsDBInfo.TABLE_NAME, whereClause, whereArgs);
	}
	
	
	public long updateOldHistory(String albImgId,History bean){
		long ret = -1;
		ContentValues cv = new ContentValues();
		// Does nothing and returns -1 when no row has this albumid; otherwise it rewrites title,
		// path, section, mp3id and created, leaving albumid, scts_id and pic as stored, and
		// returns the rows updated.
		if(query(albImgId)!=null){
			String whereClause = " "+FeedsDBInfo.albumid+"=?  ";//修改条件
			String[] whereArgs = {albImgId};//修改条件的参数
			cv.put(FeedsDBInfo.title, bean.title);
			cv.put(FeedsDBInfo.path, bean.path);
			cv.put(FeedsDBInfo.section, bean.section);
			cv.put(FeedsDBInfo.mp3id, bean.mp3id);
			cv.put(FeedsDBInfo.created, bean.created);
			ret = bulkUpdate(FeedsDBInfo.TABLE_NAME, cv, whereClause, whereArgs);
		}
		return ret;
	}

	public long bulkInsert(History param) {
		long ret = 0L;
		ContentValues cv = new ContentValues();
		// The return value differs by branch: an existing album gives the number of rows updated,
		// such as 1, while a new one gives the new row id or -1.
		if(query(""+param.albumid)!=null){
			ret = updateOldHistory(""+param.albumid,param);
		}else{
			cv.put(FeedsDBInfo.albumid, param.albumid);
			cv.put(FeedsDBInfo.scts_id, param.scts_id);
			cv.put(FeedsDBInfo.mp3id, param.mp3id);
			cv.put(FeedsDBInfo.title,  param.title);
			cv.put(FeedsDBInfo.pic, param.pic);
			cv.put(FeedsDBInfo.path, param.path);
			cv.put(FeedsDBInfo.section, param.section);
			cv.put(FeedsDBInfo.created, param.created);
			ret = super.bulkInsert(FeedsDBInfo.TABLE_NAME, cv);
		}
		
		return ret;
	}
	
	public long delAlbum(Long albumid) {
		String selection = FeedsDBInfo.albumid+"=?"; 
		String[] selectionArgs = {String.valueOf(albumid)};
		return super.delete(FeedsDBInfo.TABLE_NAME, selection,selectionArgs);
	}

	public long clean() {
		// SQLiteDatabase.delete treats an empty where clause like null, so every row is removed
		// and the count returned.
		return super.delete(FeedsDBInfo.TABLE_NAME, "", null);
	}	
	/**
	 * filter must hold exactly one ? placeholder, which receives id.
	 */
	public long exitGroup(String filter, long id) {
		String[] selectionArgs = {String.valueOf(id)};
		return super.delete(FeedsDBInfo.TABLE_NAME, filter,selectionArgs);
	}
	 public static final class FeedsDBInfo {
		 public static final String TABLE_NAME = "History";
			public static final String albumid = "albumid";
			public static final String scts_id = "scts_id";
			public static final String mp3id = "mp3id";
			public static final String title = "Title";
			public static final String pic = "pic";
			public static final String path = "path";
			public static final String section = "section";
			public static final String created = "created";
			public static final  SQLiteTable TABLE = new SQLiteTable(
					TABLE_NAME).addColumn(FeedsDBInfo.albumid, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.scts_id, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.mp3id, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.title, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.pic, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.path, Column.DataType.TEXT)
					.addColumn(FeedsDBInfo.section, Column.DataType.INTEGER)
					.addColumn(FeedsDBInfo.created, Column.DataType.TEXT);

			private FeedsDBInfo() {
			}
		 }
}
