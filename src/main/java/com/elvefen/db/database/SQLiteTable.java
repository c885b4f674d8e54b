/*
 * Collects columns through chained addColumn calls, then builds and runs the CREATE TABLE
 * statement; delete drops the table.
 */
package com.elvefen.db.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table built from its columns, with an _id INTEGER PRIMARY KEY AUTOINCREMENT before them.
 */
public class SQLiteTable {
	private final String tableName;
	private final List<Column> columns = new ArrayList<Column>();

	public SQLiteTable(String tableName) {
		this.tableName = tableName;
	}

	public SQLiteTable addColumn(String name, Column.DataType type) {
		columns.add(new Column(name, type));
		return this;
	}

	/**
	 * Example: table t with one TEXT column called name runs CREATE TABLE IF NOT EXISTS t (_id
	 * INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT). Names are not quoted, and a table that
	 * already exists is left unchanged, so columns added to it later never reach it.
	 */
	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Column column : columns) {
			sql.append(", ").append(column.getName()).append(' ').append(column.getType());
		}
		db.execSQL(sql.append(')').toString());
	}

	public void delete(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}
}
