/*
 * Integer codes 3 to 7 for player events; player_prepared shares the value 3 with
 * PlayerStatus.stoped, so the two sets must not be mixed in one switch.
 */
package com.elvefen.constant;

public class PlayerStatus_Handler {

	public static final int player_prepared=3;
	public static final int player_cache = 4;
	public static final int player_process = 5;
	public static final int player_completed = 6;
	public static final int player_error = 7;
}
