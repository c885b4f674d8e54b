/*
 * Builds a list of Album objects from a reply whose "code" is 1, one per object in "result". A
 * null reply or any other code gives an empty list.
 */
package com.elvefen.jsonpar;

import com.elvefen.element.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_albumsbyactivityid_json {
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
                    // This loop does not read "desc", so albumdesc is not set here. The server key
                    // "albumname" becomes title.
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
