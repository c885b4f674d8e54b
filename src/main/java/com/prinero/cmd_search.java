/*
 * Search request sending token, filter text and paging, all taken from static fields.
 */
package com.prinero;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class cmd_search extends cmd_getnet {
	public static final String method = "search";
	public static String token = "";
	public static String pageSize = "30";
	public static String pageNum = "1";
	public static String filter = "";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		// The raw filter is stored first so it stays if encoding throws; otherwise the next put
		// replaces it with the URL-encoded form, so a b becomes a+b.
		mapstr.put("filter", filter);
		try {
			mapstr.put("filter", URLEncoder.encode(filter,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mapstr.put("pagenum", pageNum);
		mapstr.put("pagesize", pageSize);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return method;
	}

}
