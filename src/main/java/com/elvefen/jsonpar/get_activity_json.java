/*
 * Turns a reply whose "code" is 1 into a list of Activitys, one per object in its "result" array,
 * copying id, title, desc and pic. Both overloads run the same loop, one on a parsed JSONObject
 * and one on raw text that it parses first. A null reply or any other code gives an empty list.
 */
package com.elvefen.jsonpar;

import com.elvefen.element.Activitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_activity_json {
    /**
     * Returns an empty list, never null, when jsonObjs is null or code is not 1. A missing key or
     * a wrongly typed value in any entry throws JSONException, so the caller gets no partial list.
     */
    public static List<Activitys> GetFromJson(JSONObject jsonObjs) throws  JSONException{
        List<Activitys> albums=new ArrayList<Activitys>();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                    JSONArray jarray = jsonObjs.optJSONArray("result");
                    for(int i=0;i<jarray.length();i++) {
                    JSONObject jsonObj=jarray.getJSONObject(i);
                    Activitys album = new Activitys();
                    album.id=jsonObj.getInt("id");
                    album.title=jsonObj.getString("title");
                    album.desc=jsonObj.getString("desc");
                    album.pic=jsonObj.getString("pic");
                    albums.add(album);
                    }
            }
        }
        return albums;
    }

    public static List<Activitys> GetFromJson(String jsonStr) throws  JSONException{
        // Text that is not a JSON object throws JSONException here, before any list is built.
        JSONObject jsonObjs=new JSONObject(jsonStr);
        List<Activitys> albums=new ArrayList<Activitys>();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                JSONArray jarray = jsonObjs.optJSONArray("result");
                for(int i=0;i<jarray.length();i++) {
                    JSONObject jsonObj=jarray.getJSONObject(i);
                    Activitys album = new Activitys();
                    album.id=jsonObj.getInt("id");
                    album.title=jsonObj.getString("title");
                    album.desc=jsonObj.getString("desc");
                    album.pic=jsonObj.getString("pic");
                    albums.add(album);
                }
            }
        }
        return albums;
    }
}
