/*
 * An empty class that declares no fields or methods.
 */
package com.elvefen.download.uitl;

public class DataBaseUtil {
	
	
	
}
