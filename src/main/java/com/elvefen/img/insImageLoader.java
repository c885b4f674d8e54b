/*
 * Shares one Volley image loader across the app, built on the first request from a new request
 * queue and the insImageCache singleton.
 */
package com.elvefen.img;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class insImageLoader extends ImageLoader {

	private static insImageLoader myImgLoader;

	public insImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * Later calls ignore the context they are given and return the loader built by the first call.
	 */
	public static insImageLoader getInstance(Context context) {
		if (myImgLoader == null) {
			RequestQueue mRequestQueue = Volley.newRequestQueue(context);
			myImgLoader = new insImageLoader(mRequestQueue,insImageCache.getInstance());
		}
		return myImgLoader;
	}

}
