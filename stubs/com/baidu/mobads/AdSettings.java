// Stand-in for the outside ad SDK's settings: the keys are taken and not used.
package com.baidu.mobads;

public class AdSettings {
	public static void setKey(String[] keys) {
	}
}
