/*
 * Plain holder for an update's description, link, version name and version code.
 */
package com.elvefen.element;

public class Versions {
	public String desc;
	public String  url;
	public String versionName;
	public int versonCode;
}
