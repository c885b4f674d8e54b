/*
 * Request for getorder carrying the static token and the page number and size, by default page 1
 * with 30 items, under lowercase keys.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getorder extends cmd_getnet {
	public static final String method = "getorder";
	public static String token = "";
	public static String pageSize = "30";
	public static String pageNum = "1";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		mapstr.put("pagenum", pageNum);
		mapstr.put("pagesize", pageSize);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return method;
	}

}
