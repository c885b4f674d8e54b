/*
 * Builds token and paging parameters plus scts_id sent as bookId; its keys are camelCase pageNum
 * and pageSize, unlike the lowercase keys of the other requests.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getmp3list extends cmd_getnet {
	public static String token = "";
	public static String pageSize = "30";
	public static String pageNum = "1";
	public static String scts_id="0";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		mapstr.put("pageNum", pageNum);
		mapstr.put("pageSize", pageSize);
		mapstr.put("bookId", scts_id);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return null;
	}

}
