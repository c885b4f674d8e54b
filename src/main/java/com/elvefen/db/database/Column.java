/*
 * An immutable pair of a name and a DataType; SQLiteTable prints the type's enum name, INTEGER or
 * TEXT, straight into CREATE TABLE.
 */
package com.elvefen.db.database;

/**
 * One column of a SQLiteTable: its name and SQLite type.
 */
public class Column {
	public enum DataType {
		INTEGER, TEXT
	}

	private final String name;
	private final DataType type;

	public Column(String name, DataType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public DataType getType() {
		return type;
	}
}
