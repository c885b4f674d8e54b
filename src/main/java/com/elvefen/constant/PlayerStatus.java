/*
 * Integer codes 0 to 3 for the player state: initial, playing, paused and stopped.
 */
package com.elvefen.constant;

public class PlayerStatus {

	/**播放初始状态*/
	public static final int init = 0;
	/**正在播放*/
	public static final int playing  = 1;
	/**暂停播放*/
	public static final int pause = 2;
	/**停止播放*/
	public static final int stoped = 3;
}
