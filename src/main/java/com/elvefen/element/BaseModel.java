/*
 * Base for the content models: a serializable id and title that can be turned into JSON with Gson.
 */
package com.elvefen.element;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseModel implements Serializable {
	public int id;
	public String title;

	public String toJson() {
		return new Gson().toJson(this);
	}
}
