/*
 * Request for the getactivity method whose only parameter is the token, read from a static field
 * shared by all instances.
 */
package com.prinero;

import java.util.HashMap;

public class cmd_getactivity extends cmd_getnet {
	public static final String method = "getactivity";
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
