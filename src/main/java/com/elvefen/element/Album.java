/*
 * Album model: the shared id and title plus text, picture and integer fields describing the album.
 */
package com.elvefen.element;

public class Album extends BaseModel {
	public int scts_id;
	public String sayer;
	public String pic;
	public String lastUpdateTime;
	public String albumdesc;
	public int activity_id;
	public int hot;
	public String author;
}
