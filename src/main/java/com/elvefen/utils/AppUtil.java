/*
 * Holds one shared action string constant, FINISH_ALL_ACTIVITY_ACTION.
 */
package com.elvefen.utils;

public class AppUtil {
	
	public final static String FINISH_ALL_ACTIVITY_ACTION = "FINISH_ALL_ACTIVITY_ACTION_INS";
}
