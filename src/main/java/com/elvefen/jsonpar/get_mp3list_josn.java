/*
 * Turns the "list" array of a reply into Mp3List tracks. Each track with a finished download in
 * the local database is marked local, and its path is switched from the server path to the stored
 * file. No "code" field is checked, unlike the other parsers.
 */
package com.elvefen.jsonpar;

import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.DownInfo;
import com.elvefen.element.Mp3List;
import com.elvefen.insmain.myapplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_mp3list_josn {
    public static List<Mp3List> GetFromJson(JSONObject jsonObjs) throws  JSONException{
        // The download lookup is built on the application-wide context held in myapplication.
        DownInfoDataHelper dd=new DownInfoDataHelper(myapplication.applicationContext);
        List<Mp3List> mp3lists=new ArrayList<Mp3List>();
        if(jsonObjs!=null) {
                    JSONArray jarray=jsonObjs.optJSONArray("list");
                    // A reply without a list gives no tracks.
                    for(int i=0;jarray!=null && i<jarray.length();i++) {
                    JSONObject jsonObj=jarray.getJSONObject(i);
                    Mp3List mp3list=new Mp3List();
                    mp3list.id=jsonObj.getInt("id");
                    mp3list.title=jsonObj.getString("name");
                    mp3list.path=jsonObj.getString("path");
                    mp3list.size=jsonObj.getInt("size");
                    mp3list.section=jsonObj.getInt("section");
                    // A non-null record marks the track as downloaded. islocal then tells callers
                    // that path now names a local file.
                    DownInfo downInfo=dd.getDownLoadCompleteById(mp3list.id);
                    if(downInfo!=null){
                        mp3list.islocal=true;
                        mp3list.path=downInfo.getPath();
                    }
                    mp3lists.add(mp3list);
                }
            }
        return mp3lists;
    }
}
