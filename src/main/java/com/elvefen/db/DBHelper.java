/*
 * Creates and upgrades the ggs.db SQLite database at schema version 3. Creating the database and
 * upgrading it both run upgradeTo with only the target version, so the old version is ignored:
 * going from 1 or 2 to 3 passes the History table to delete and then create, and creates the
 * DownInfo table.
 */
package com.elvefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final int VERSION  = 3;
    private static final String DB_NAME = "ggs.db";
    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, VERSION);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTo(db, newVersion);
    }
    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) { 
        case 1:
        	HistoryDataHelper.FeedsDBInfo.TABLE.delete(db);
        	HistoryDataHelper.FeedsDBInfo.TABLE.create(db);
            break; 
        case 2:
        	HistoryDataHelper.FeedsDBInfo.TABLE.delete(db);
        	HistoryDataHelper.FeedsDBInfo.TABLE.create(db); 
            break;
        case 3:
        	HistoryDataHelper.FeedsDBInfo.TABLE.delete(db);
        	HistoryDataHelper.FeedsDBInfo.TABLE.create(db); 
        	com.elvefen.db.DownInfoDataHelper.FeedsDBInfo.TABLE.create(db);
            break;

            // Add new cases here, and remember, don't ever, ever
            // delete old
            // cases if you already released software with this
            // database class.
        default:
            // Any target version without a case, such as 4 while only 1 to 3 exist, makes opening
            // the database fail.
            throw new IllegalStateException(
                    "Don't know how to upgrade to " + version);
        }
    }
}
