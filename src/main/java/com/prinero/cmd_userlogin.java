/*
 * Login request; user must be set first, and its name is sent under the email key with pwd as the
 * password.
 */
package com.prinero;

import com.net_volley_element.User;

import java.util.HashMap;

public class cmd_userlogin extends cmd_getnet {
	public User user;

	@Override
	public HashMap<String, String> getParms() {
		HashMap<String,String> mapstr = new HashMap<>();
		mapstr.put("email", user.name);
		mapstr.put("pwd", user.pwd);
		return mapstr;
	}

	@Override
	public String getMethods() {
		return "login";
	}

}
