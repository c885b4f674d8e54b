/*
 * One download record. It is read from a database cursor and shared by the download manager, its
 * tasks and the observers, and its file path is built from the title.
 */
package com.elvefen.element;

import android.database.Cursor;

public class DownInfo {
	public int albumid;
	public int scts_id;
	public int mp3id;
	public String title;
	public String pic;
	public String localpath;
	public String url;
	public long size = 0;
	public long currentSize = 0;
	public int downloadState = 0;

	/**
	 * Rebuilds localpath from the title on every call, overwriting any stored value. For example,
	 * the title "a/b" gives Down/a_b.mp3 under the app data folder, and a null title gives
	 * null.mp3.
	 */
	public String getPath() {
		localpath = "/data/data/com.zf.terror/" + "Down/" + fileName(title) + ".mp3";
		return localpath;
	}

	private static String fileName(String name) {
		if (name == null) {
			return null;
		}
		// Slashes and the platform separator become underscores, so a title cannot point into a
		// subfolder.
		return name.replace('/', '_').replace(java.io.File.separatorChar, '_');
	}

	/**
	 * Fills every field from columns with these exact names; the title comes from the capitalised
	 * "Title" column.
	 */
	public static DownInfo fromCursor(Cursor cursor) {
		DownInfo feed = new DownInfo();
		feed.albumid = cursor.getInt(cursor
				.getColumnIndex("albumid"));
		feed.scts_id = cursor.getInt(cursor
				.getColumnIndex("scts_id"));
		feed.mp3id = cursor.getInt(cursor.getColumnIndex("mp3id"));
		feed.title = cursor.getString(cursor
				.getColumnIndex("Title"));
		feed.pic = cursor.getString(cursor.getColumnIndex("pic"));
		feed.localpath = cursor.getString(cursor
				.getColumnIndex("localpath"));
		feed.url = cursor.getString(cursor.getColumnIndex("url"));
		feed.size = cursor.getInt(cursor.getColumnIndex("size"));
		feed.currentSize = cursor.getInt(cursor
				.getColumnIndex("currentSize"));
		feed.downloadState = cursor.getInt(cursor
				.getColumnIndex("downloadState"));
		return feed;
	}

}
