/*
 * Turns a cmd_getnet command into a request URL built from a configured base address and hands it
 * to InsHttpget or InsHttpPost, which report back through the given Handler. The first okResult
 * value, or 1 if none is given, becomes the success message code.
 */
package mainnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.prinero.cmd_getnet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class netWokrManager {

	/**
	 * Returns the input unchanged if UTF-8 is rejected, so encoding never throws here.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static void getdata(Context context,cmd_getnet cmd,Handler handle,int...okResult){
		String httppre= NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, "");
		String typename = cmd.getMethods();
		HashMap<String,String> pars = cmd.getParms();
		StringBuilder sb=new StringBuilder();
		// Each pair becomes "&key=value" with both sides URL-encoded, in HashMap iteration order;
		// a null key or value makes toString throw NullPointerException.
		if(pars!=null){
			//迭代
			Iterator<Map.Entry<String,String>> iter = pars.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String,String> entry=iter.next();
				Object key=entry.getKey();
				Object val=entry.getValue();
				sb.append("&"+encode(key.toString())+"="+encode(val.toString()));
			}
		}

		// The method name itself is not encoded, so base B, method list and params {page=1} give
		// B?type=list&page=1.
		String fullurl =httppre+"?type="+typename+sb.toString();
		int result = okResult.length==0?1:okResult[0];

		InsHttpget.getJsonObject(context, fullurl, handle, result);
	}
	public static void postdata(Context context,cmd_getnet cmd,Handler handle,int...okResult){
			String httppre= NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, "");
			String typename = cmd.getMethods();
			HashMap<String,String> pars = cmd.getParms();

			// Parameters are not added to the URL here; they are passed separately to InsHttpPost.
			String fullurl =httppre+"?type="+typename;
			int result = okResult.length==0?1:okResult[0];
			InsHttpPost.setJsonObject(context, fullurl,pars, handle, result);
	}
	public static void getdata_out(Context context, cmd_getnet cmd, Handler handle, int...okResult){

		// Uses the separate httpUrl_out base and adds no type parameter. Pairs are joined with '&'
		// and no '?' is added, so base B and {q=x} give B&q=x.
		String httppre= NetConfig.getStringConfig("httpUrl_out", "");
		HashMap<String,String> pars = cmd.getParms();
		StringBuilder sb=new StringBuilder();
		if(pars!=null){
			//迭代
			Iterator<Map.Entry<String,String>> iter = pars.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String,String> entry=iter.next();
				Object key=entry.getKey();
				Object val=entry.getValue();
				sb.append("&"+encode(key.toString())+"="+encode(val.toString()));
			}
		}

		String fullurl =httppre+sb.toString();
		int result = okResult.length==0?1:okResult[0];

		InsHttpget.getJsonObject(context, fullurl, handle, result);
	}

	public static void uploaddata(Context context,cmd_getnet cmd,byte[] file,Handler handle){
		if(!isNetworkConnected(context)){
			// When offline, code -1 is sent without any request; handle is used directly, so it
			// must not be null here.
			handle.sendEmptyMessage(-1);
		}else{
			String httppre= NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, "");
			String typename = cmd.getMethods();
			typename+=".service";
			HashMap<String,String> pars = cmd.getParms();

			// The upload goes to a path rather than a query, so base B and method save give
			// B/save.service.
			String fullurl =httppre+"/"+typename;
			InsHttpPost.setUpload(context,fullurl,pars,file,handle);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Unlike NetConfig.isNetworkConnectivity, the mobileNetworkEnable setting is not
		// consulted.
		return ni != null && ni.isConnectedOrConnecting();
	}

}
