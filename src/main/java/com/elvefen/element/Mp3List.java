/*
 * Track entry with a path, a section, a size and two flags that both start as false.
 */
package com.elvefen.element;

public class Mp3List extends BaseModel {
	public String path;
	public int section;
	public int size;
	public boolean iselected = false;
	public boolean islocal = false;

}
