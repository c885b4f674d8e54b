// Stand-in for the outside analytics SDK: it takes the calls the app makes and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void enableEncrypt(boolean enable) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
