/*
 * An empty class that declares no fields or methods.
 */
package com.elvefen.download.database;

public class DataBaseConfig {
}
