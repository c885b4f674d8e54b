/*
 * Reads the first element of the "result" array into one Album when the reply's "code" is 1. For a
 * null reply or any other code it returns a blank Album rather than null.
 */
package com.elvefen.jsonpar;

import com.elvefen.element.Album;

import org.json.JSONException;
import org.json.JSONObject;

public class get_albumbyid_json {
    public static Album GetFromJson(JSONObject jsonObjs) throws  JSONException {
        Album myalbum=new Album();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                JSONObject jsonObj=jsonObjs.optJSONArray("result").getJSONObject(0);
                myalbum.id=jsonObj.getInt("id");
                myalbum.scts_id=jsonObj.getInt("scts_id");
                // The server key "albumname" fills the title field.
                myalbum.title=jsonObj.getString("albumname");
                myalbum.albumdesc=jsonObj.getString("desc");
                myalbum.author=jsonObj.getString("author");
                myalbum.sayer=jsonObj.getString("sayer");
                myalbum.pic=jsonObj.getString("pic");
                myalbum.hot=jsonObj.getInt("hot");
            }
        }
        return myalbum;
    }
}
