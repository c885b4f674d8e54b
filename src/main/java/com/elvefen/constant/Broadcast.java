/*
 * String names for player broadcasts, one for play status changes and one for cache changes.
 */
package com.elvefen.constant;

public class Broadcast {

	public static String playStatusChanged = "playStatusChanged";
	/**
	 * Receivers must match the value "cacheChanged", which differs from the field name.
	 */
	public static String playCacheChanged = "cacheChanged";
	
}
