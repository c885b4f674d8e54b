/*
 * Register request built from user, which must be set before getParms; name goes under email,
 * nickname under niname, and sex as text via String.valueOf.
 */
package com.prinero;

import com.net_volley_element.User;

import java.util.HashMap;

public class cmd_userregister extends cmd_getnet {

	public User user;

	@Override
	public HashMap<String, String> getParms() {
		HashMap<String, String> mapstr = new HashMap<>();
		mapstr.put("email", user.name);
		mapstr.put("pwd", user.pwd);
		mapstr.put("niname", user.nickname);
		mapstr.put("sex", String.valueOf(user.sex));

		return mapstr;
	}

	@Override
	public String getMethods() {
		return "register";
	}

}
