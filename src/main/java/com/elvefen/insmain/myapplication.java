/*
 * Sets up the process at launch: it exposes the application as a static context, then initializes
 * the network config once, the image cache and the download directories.
 */
package com.elvefen.insmain;

import android.app.Application;
import android.content.Context;

import com.elvefen.ctrl.ImageCacheManager;
import com.elvefen.download.bean.TPDown;

import mainnet.NetConfig;

public class myapplication extends Application {
	private static myapplication instance;

	public static myapplication getInstence() {
		return instance;
	}

	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		initNetConfig();
		ImageCacheManager.getInstance().init(this);
		TPDown.initDir();
	}

	/**
	 * The isInit guard keeps NetConfig from being initialized a second time if it is already set
	 * up.
	 */
	void initNetConfig() {
		if (!NetConfig.isInit()) {
			NetConfig.init(this);
		}
	}
}
