/*
 * Request for getalbumsbyactivityid with token, activity id and paging; all values come from
 * static fields, so set them before getParms.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getalbumsbyactivityid extends cmd_getnet {
	public static final String method = "getalbumsbyactivityid";
	public static String token = "";
	public static String activityid = "0";
	public static String pageSize = "30";
	public static String pageNum = "1";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		// The defaults ask for page 1 of 30 albums for activity 0.
		mapstr.put("id", activityid);
		mapstr.put("pagenum", pageNum);
		mapstr.put("pagesize", pageSize);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return method;
	}

}
