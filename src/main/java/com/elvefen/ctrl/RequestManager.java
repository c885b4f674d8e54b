/*
 * Holds one process-wide Volley RequestQueue, created lazily under the class lock so that
 * concurrent first calls still share one queue.
 */
package com.elvefen.ctrl;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue for images, built from the application context on first use.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			// The application context keeps the long-lived queue from holding on to the calling
			// activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}
}
