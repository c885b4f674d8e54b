/*
 * Model that adds a description and a picture to the shared id and title.
 */
package com.elvefen.element;

public class Activitys extends BaseModel {
	public String desc;

	public String pic;

}
