/*
 * Parses album lists: for a reply whose "code" is 1, each object in "result" becomes an Album with
 * id, scts_id, title (taken from "albumname"), author, sayer, pic and hot. The JSONObject overload
 * and the String overload run the same loop; the String one parses the text first. A null reply or
 * any other code gives an empty list.
 */
package com.elvefen.jsonpar;

import com.elvefen.element.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_recommand_json {
    /**
     * If an entry lacks one of the seven keys, or has "id", "scts_id" or "hot" that cannot be read
     * as an int, JSONException is thrown and no partial list is returned.
     */
    public static List<Album> GetFromJson(JSONObject jsonObjs) throws  JSONException{
        List<Album> albums=new ArrayList<Album>();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                JSONArray jarray=jsonObjs.optJSONArray("result");
                for(int i=0;i<jarray.length();i++) {
                    JSONObject jsonObj=jarray.getJSONObject(i);
                    Album album=new Album();
                    album.id=jsonObj.getInt("id");
                    album.scts_id=jsonObj.getInt("scts_id");
                    album.title=jsonObj.getString("albumname");
                    album.author=jsonObj.getString("author");
                    album.sayer=jsonObj.getString("sayer");
                    album.pic=jsonObj.getString("pic");
                    album.hot=jsonObj.getInt("hot");
                    albums.add(album);
                }
            }
        }
        return albums;
    }

    public static List<Album> GetFromJson(String jsonStr) throws  JSONException{
        // Invalid JSON text throws here, before the code check.
        JSONObject jsonObjs=new JSONObject(jsonStr);
        List<Album> albums=new ArrayList<Album>();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                JSONArray jarray=jsonObjs.optJSONArray("result");
                for(int i=0;i<jarray.length();i++) {
                    JSONObject jsonObj=jarray.getJSONObject(i);
                    Album album=new Album();
                    album.id=jsonObj.getInt("id");
                    album.scts_id=jsonObj.getInt("scts_id");
                    album.title=jsonObj.getString("albumname");
                    album.author=jsonObj.getString("author");
                    album.sayer=jsonObj.getString("sayer");
                    album.pic=jsonObj.getString("pic");
                    album.hot=jsonObj.getInt("hot");
                    albums.add(album);
                }
            }
        }
        return albums;
    }
}
