/*
 * History entry built from a cursor row. It adds section, album, picture, path and creation fields
 * to the shared title. fromCursor fills all of these but never sets id, which stays 0.
 */
package com.elvefen.element;

import android.database.Cursor;

public class History extends BaseModel{
	public int section;

	public int albumid;

	public String pic;

	public int scts_id;

	public String path;
	public int mp3id;
	public String created;

	public static History fromCursor(Cursor cursor) {
		History feed = new History();
		feed.albumid = cursor.getInt(cursor
				.getColumnIndex("albumid"));
		feed.scts_id = cursor.getInt(cursor
				.getColumnIndex("scts_id"));
		feed.mp3id = cursor.getInt(cursor.getColumnIndex("mp3id"));
		// Reads the capitalised "Title" column, the same name DownInfo.fromCursor uses.
		feed.title = cursor.getString(cursor
				.getColumnIndex("Title"));
		feed.pic = cursor.getString(cursor.getColumnIndex("pic"));
		feed.path = cursor.getString(cursor.getColumnIndex("path"));
		feed.section = cursor.getInt(cursor
				.getColumnIndex("section"));
		feed.created = cursor.getString(cursor
				.getColumnIndex("created"));
		return feed;
	}
}
