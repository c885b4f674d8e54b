/*
 * Callbacks, one for each download state, that a screen registers per track id through
 * DownLoadManager.registerObserver.
 */
package com.elvefen.download.executors;

import com.elvefen.element.DownInfo;

public interface DownLoadObserver {
	void onPrepare(DownInfo bean);
	void onStart(DownInfo bean);
	void onProgress(DownInfo bean);
	void onStop(DownInfo bean);
	void onDelete(DownInfo bean);
	void onFinish(DownInfo bean);
	void onError(DownInfo bean);
}
