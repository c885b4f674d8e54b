/*
 * Request whose method string is getrecommend; its parameters are the static token, pagenum and
 * pagesize, defaulting to the first page of 30.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getrecommand extends cmd_getnet {
	public static final String method = "getrecommend";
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
