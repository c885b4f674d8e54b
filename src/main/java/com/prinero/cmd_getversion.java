/*
 * Request for getversion whose single parameter is the token held in a static field.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getversion extends cmd_getnet {
	public static final String method = "getversion";
	public static String token = "";

	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("token", token);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return method;
	}

}
