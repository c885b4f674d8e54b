/*
 * Base for requests: a method name plus a map of parameter names to values.
 */
package com.prinero;

import java.util.HashMap;

public abstract class cmd_getnet {
	public abstract  String getMethods();

	public abstract HashMap<String, String> getParms();
}
