/*
 * Sends GET requests through one lazily created Volley queue and reports each result to a Handler
 * as a Message: the parsed JSON object with a caller-chosen code on success, or an empty message
 * with code 0 on failure.
 */
package mainnet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class InsHttpget {
	private static InsHttpget httpget = null;
	private InsHttpget(){
		
	}
	public static InsHttpget getInstance() {
		if (null == httpget) {
			httpget = new InsHttpget();
		}
		return httpget;
	}
	/**
	 * Built from the context of the first call and shared by every later request.
	 */
	private static RequestQueue mRequestQueue = null;
	
	public static void getJsonObject(Context context,String url,final Handler handle,final int...okResult) {
		if(mRequestQueue == null){
			mRequestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jo = new JsonObjectRequest(
			    Request.Method.GET, 
			    url, 
			    null, 
			    new Response.Listener<JSONObject>() {
			    	@Override
			        public void onResponse(JSONObject response) {
			    		// The code defaults to 1 when no okResult is given, and only the first
			    		// extra value is read, so okResult {5, 7} yields what=5.
			    		int result = okResult.length==0?1:okResult[0];
			    		Message msg = new Message();
			    		msg.what = result;
			    		msg.obj = response;
			    		if(handle!=null){
			    			handle.sendMessage(msg);
			    		}
			    	}
			    }, 
			    new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	if(handle!=null){
			        		// Failure code 0 stays distinct from success unless a caller passes 0
			        		// as okResult.
			        		handle.sendEmptyMessage(0);
			        	}
			        }
			    }
		);
		mRequestQueue.add(jo);
	}
}
