/*
 * Contract for building tables on a database and moving it from one version number to another.
 */
package com.elvefen.download.database;

import android.database.sqlite.SQLiteDatabase;

public interface OnOperationDataBase {

	public void createTable(SQLiteDatabase db);

	public void updateDataBase(SQLiteDatabase db, int oldVersion,
			int newVersion);

}
