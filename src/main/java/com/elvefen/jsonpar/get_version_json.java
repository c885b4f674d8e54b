/*
 * Reads the first "result" element of a reply whose "code" is 1 into a Versions holding the
 * version number, url and desc. Otherwise it returns an empty Versions.
 */
package com.elvefen.jsonpar;

import com.elvefen.element.Versions;

import org.json.JSONException;
import org.json.JSONObject;

public class get_version_json {
    public static Versions GetFromJson(JSONObject jsonObjs) throws  JSONException{
        Versions versons=new Versions();
        if(jsonObjs!=null) {
            if (jsonObjs.getInt("code") ==1) {
                JSONObject jsonObj=jsonObjs.optJSONArray("result").getJSONObject(0);
                {
                    versons.versonCode=jsonObj.getInt("version");
                    versons.url=jsonObj.getString("url");
                    versons.desc=jsonObj.getString("desc");
                }
            }
        }
        return versons;
    }
}
