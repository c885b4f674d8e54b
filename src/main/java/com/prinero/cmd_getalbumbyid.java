/*
 * Request for getalbumbyid; getParms sends the static token and sends scts_id under the key id,
 * which defaults to 0 when unset.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getalbumbyid extends cmd_getnet {
	public static final String method = "getalbumbyid";
	public static String token = "";
	public static String scts_id="0";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		mapstr.put("id", scts_id);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return method;
	}

}
