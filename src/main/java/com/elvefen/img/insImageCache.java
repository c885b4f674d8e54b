/*
 * One lazily created LruImageCache for the whole process, sized at first use: a heap limit of 256
 * MB gives a 32 MB cache.
 */
package com.elvefen.img;

import com.elvefen.ctrl.LruImageCache;

/**
 * The shared image cache of insImageLoader: an eighth of the memory the VM may use.
 */
public class insImageCache extends LruImageCache {
	private static insImageCache instance;

	private insImageCache(int maxBytes) {
		super(maxBytes);
	}

	public static synchronized insImageCache getInstance() {
		if (instance == null) {
			instance = new insImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return instance;
	}
}
