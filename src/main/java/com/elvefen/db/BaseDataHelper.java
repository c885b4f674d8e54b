/*
 * Gives subclasses read, raw query, SQL, insert, update and delete operations over one SQLite
 * database. All of them go through a static DBHelper that every helper instance shares, so
 * getDBHelper must have run before any of them is called; the subclasses shown call it in their
 * constructors. Write methods return 0 without touching the database when it is not open.
 */
package com.elvefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.insmain.myapplication;

public abstract class BaseDataHelper {
    private Context mContext;
    private static DBHelper mDBHelper;
    public static DBHelper getDBHelper(){
    	// Builds a fresh DBHelper on every call and replaces the shared one, using the application
    	// context rather than the context given to the constructor.
    	mDBHelper = new DBHelper(myapplication.applicationContext);
    	return mDBHelper;
    }
    public BaseDataHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected final Cursor query(String table, String[] projection,
            String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase(); 
        return db.query(table, projection, selection, selectionArgs, groupBy,
                having, sortOrder);

    }
    
    /**
     * Runs raw SQL; params fill the ? placeholders in order, and null means the SQL has none.
     */
    protected final Cursor query(String sql,String[] params){
    	SQLiteDatabase db = mDBHelper.getReadableDatabase(); 
    	return db.rawQuery(sql, params);
    }
    protected final void exeSql(String sql){
    	SQLiteDatabase db = mDBHelper.getWritableDatabase(); 
    	db.execSQL(sql);
    }

    /**
     * Returns the new row id, -1 if the insert fails, or 0 if the database is not open. The
     * database stays open: the download threads share it, and closing it under one of them made
     * that thread's write fail.
     */
    protected final long bulkInsert(String tableName, ContentValues value) {
        long ret =0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if(db.isOpen()) {
        	ret = db.insert(tableName, null, value);
        }
        
        return ret;
    }
    protected final long bulkUpdate(String tableName, ContentValues value,String whereClause, String[] whereArgs){
    	long ret = 0;
	    SQLiteDatabase db = mDBHelper.getWritableDatabase();
	    if(db.isOpen()) {
	    	ret = db.update(tableName, value, whereClause, whereArgs);
     	}
    	return ret;
    }

    /**
     * Returns the number of rows deleted; a null where clause deletes every row.
     */
    protected final long delete(String tableName, String whereClause, String[] whereArgs) {
    	long ret =0;
    	SQLiteDatabase db=mDBHelper.getWritableDatabase();
    	if(db.isOpen()) {
        	 ret = db.delete(tableName, whereClause, whereArgs);
    	}
		 return ret;
    }
}
