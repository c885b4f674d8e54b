/*
 * Downloads tracks with one task per track id, resumes partial files through HTTP range requests
 * and reports each state change to an observer for that id on the main thread. download() loads
 * the database record, or inserts a new one, and then either queues a task on DownLoadExecutor or,
 * if the record is already active, marks its running task as paused. Each task checks its bean's
 * state before every write, so pause and delete take effect when another thread changes that
 * shared state. Both maps are keyed by the track id as a string, and the database is updated at
 * each step.
 */
package com.elvefen.download.executors;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.DownInfo;
import com.elvefen.insmain.myapplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadManager {
	private static DownLoadManager instance;
	/**
	 * One database helper, shared by the whole class and built from the application context when
	 * the class loads.
	 */
	private static DownInfoDataHelper helper = new DownInfoDataHelper(
			myapplication.applicationContext);
	private Map<String, DownLoadObserver> mObservers = new ConcurrentHashMap<String, DownLoadObserver>();
	/**
	 * Tasks that are queued or running. A task's entry is removed when it finishes, fails or sees
	 * a delete, and by DeleteDownTask; a paused task keeps its entry.
	 */
	private Map<String, DownLoadTask> mTaskMap = new ConcurrentHashMap<String, DownLoadTask>();

	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	/**
	 * These states are stored in DownInfo.downloadState and in the database; handleMessage maps
	 * each one to a single callback, except STATE_NONE, which has none.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_WAITING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_DOWNLOADED = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_DELETE = 6;
	public static final int STATE_START = 7;

	/**
	 * The last observer registered for an id replaces the one before, so the row that shows a
	 * record now is the one told.
	 */
	public void registerObserver(String id, DownLoadObserver observer) {
		mObservers.put(id, observer);
	}


	/**
	 * Drops every observer, so no state change reaches anyone until an observer is registered
	 * again.
	 */
	public void RemoveObserver() {
		mObservers.clear();
	}

	/**
	 * Only a track that has a task in the map is paused. The running loop sees the flag on the
	 * task's bean before its next write and then saves the state itself.
	 */
	public void PauseDownTask(DownInfo bean) {
		if (mTaskMap.containsKey(bean.mp3id + "")) {
			DownLoadTask downTask = mTaskMap.get(bean.mp3id + "");
			downTask.bean.downloadState = STATE_PAUSED;
			bean.downloadState = STATE_PAUSED;
			notifyDownloadStateChanged(bean);
		}
	}

	/**
	 * Deletion happens whether or not a task exists: the database record and the file at getPath()
	 * are both removed. A running task sees STATE_DELETE on its bean before its next write and
	 * stops.
	 */
	public void DeleteDownTask(DownInfo bean) {
		if (mTaskMap.containsKey(bean.mp3id + "")) {
			DownLoadTask downTask = mTaskMap.get(bean.mp3id + "");
			downTask.bean.downloadState = STATE_DELETE;
			bean.downloadState = STATE_DELETE;
			mTaskMap.remove(bean.mp3id + "");
		}
		bean.downloadState = STATE_DELETE;
		helper.DeleteDownLoadById(bean.mp3id, false);
		File file = new File(bean.getPath());
		if (file.exists()) {
			file.delete();
		}
		notifyDownloadStateChanged(bean);
	}

	/**
	 * The last bean that was writing data is saved as paused, so a later download() can resume it
	 * from the file length. A bean that has finished keeps its state.
	 */
	public void Destory() {
		DownLoadExecutor.stop();
		mObservers.clear();
		mTaskMap.clear();
		if (down_bean != null && down_bean.downloadState == STATE_DOWNLOADING) {
			down_bean.downloadState = STATE_PAUSED;
			helper.UpdateDownLoadById(down_bean);
		}
	}

	/**
	 * Delivers each change on the main looper, so observer callbacks run on the UI thread even
	 * when a download thread posts them.
	 */
	private ExecuteHandler handler = new ExecuteHandler();
	/**
	 * The last bean that wrote a buffer, set by the running task and read by Destory().
	 */
	private DownInfo down_bean;

	private void notifyDownloadStateChanged(DownInfo bean) {

		// The message carries the bean itself, so the observer sees the bean's fields as they are
		// when the message is handled, not as they were when it was sent.
		Message msg = handler.obtainMessage();
		msg.obj = bean;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private class ExecuteHandler extends Handler {

		private ExecuteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			DownInfo bean = (DownInfo) msg.obj;
			DownLoadObserver observer = mObservers.get(bean.mp3id + "");
			int count = mObservers.size();


			// A message for an id with no registered observer is dropped here.
			if (!mObservers.containsKey(bean.mp3id + "")) {
				return;
			}

			// For example, a bean in STATE_DOWNLOADING reaches onProgress once for each buffer
			// written, while STATE_NONE falls to default and calls nothing.
			switch (bean.downloadState) {
			case STATE_ERROR:
				observer.onError(bean);
				break;
			case STATE_PAUSED:
				observer.onStop(bean);
				break;
			case STATE_DOWNLOADED:
				observer.onFinish(bean);
				break;
			case STATE_DELETE:
				observer.onDelete(bean);
				break;
			case STATE_START:
				observer.onStart(bean);
				break;
			case STATE_WAITING:
				observer.onPrepare(bean);
				break;
			case STATE_DOWNLOADING:
				observer.onProgress(bean);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Works as a toggle: a record that is idle, paused, deleted or failed is queued, and one that
	 * is waiting, starting or downloading is paused.
	 */
	public void download(DownInfo loadBean) {
		DownInfo bean = null;
		// A stored record wins over the passed bean, so its saved state decides what happens; the
		// passed bean is inserted only when no record exists.
		if ((bean = helper.getDownLoadById(loadBean.mp3id)) == null) {
			bean = loadBean;
			helper.insertDown(bean);
		}
		if (bean.downloadState == STATE_NONE || bean.downloadState == STATE_PAUSED
				|| bean.downloadState == STATE_DELETE || bean.downloadState == STATE_ERROR) {
			bean.downloadState = STATE_WAITING;
			helper.UpdateDownLoadById(bean);
			notifyDownloadStateChanged(bean);
			// A new task is built each time and replaces any task already stored for this id.
			DownLoadTask dTask = new DownLoadTask(bean);
			mTaskMap.put(bean.mp3id + "", dTask);
			DownLoadExecutor.execute(dTask);
		} else if (bean.downloadState == STATE_START
				|| bean.downloadState == STATE_DOWNLOADING
				|| bean.downloadState == STATE_WAITING) {

			// The pause is applied to the task's own bean, not to the record just read; an active
			// record with no task in the map is left unchanged.
			if (mTaskMap.containsKey(bean.mp3id + "")) {
				DownLoadTask downTask = mTaskMap.get(bean.mp3id + "");
				downTask.bean.downloadState = STATE_PAUSED;
				helper.UpdateDownLoadById(downTask.bean);
				// onStop is called here only when cancel reports success and an observer is
				// registered. Otherwise the running task reports the pause itself.
				if (DownLoadExecutor.cancel(downTask) && mObservers.containsKey(bean.mp3id + "")) {
					mObservers.get(bean.mp3id + "").onStop(downTask.bean);
				}
			}
		}
	}

	public class DownLoadTask implements Runnable {
		private DownInfo bean;

		public DownLoadTask(DownInfo bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			// A task that was paused or deleted while still waiting stops here, before any
			// connection is opened.
			if (bean.downloadState == STATE_PAUSED) {
				bean.downloadState = STATE_PAUSED;
				helper.UpdateDownLoadById(bean);
				return;
			} else if (bean.downloadState == STATE_DELETE) {
				bean.downloadState = STATE_DELETE;
				notifyDownloadStateChanged(bean);
				mTaskMap.remove(bean.mp3id + "");
				return;
			} else {
				bean.downloadState = STATE_START;
				helper.UpdateDownLoadById(bean);
				notifyDownloadStateChanged(bean);
			}
			long downloadSize = 0;
			File file = new File(bean.getPath());
			if (!file.exists()) {
				bean.currentSize = 0;
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				downloadSize = file.length();
			}
			try {
				URL url = new URL(bean.url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setRequestMethod("GET");
				// The length of the existing file is the resume offset. For example, a 300000-byte
				// partial file of a 1000000-byte track sends bytes=300000-1000000.
				conn.setRequestProperty("Range", "bytes=" + downloadSize + "-"
						+ bean.size);
				// Only a 206 partial response is written. Any other code is logged and ends in
				// the error state, so a later download() queues the track again.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// Append mode puts the new bytes after the part already on disk.
					OutputStream os = new FileOutputStream(file, true);
					InputStream is = conn.getInputStream();
					int len = 0;
					// Each read takes up to 100 KiB, and each read that is written sends one
					// progress message.
					byte[] buffer = new byte[100 * 1024];
					bean.downloadState = STATE_DOWNLOADING;
					helper.UpdateDownLoadById(bean);
					while ((len = is.read(buffer)) != -1) {

						// Pause and delete are checked before the write, so the buffer just read
						// is thrown away and the file keeps only whole earlier writes.
						if (bean.downloadState == STATE_PAUSED) {
							bean.downloadState = STATE_PAUSED;
							helper.UpdateDownLoadById(bean);
							notifyDownloadStateChanged(bean);
							os.close();
							is.close();
							conn.disconnect();
							return;
						} else if (bean.downloadState == STATE_DELETE) {
							bean.downloadState = STATE_DELETE;
							notifyDownloadStateChanged(bean);
							mTaskMap.remove(bean.mp3id + "");
							os.close();
							is.close();
							conn.disconnect();
							return;
						}

						down_bean = bean;
						os.write(buffer, 0, len);
						downloadSize += len;
						// currentSize is the resume offset plus the bytes written in this session,
						// which is the file's total length.
						bean.currentSize = downloadSize;
						notifyDownloadStateChanged(bean);
					}
					os.close();
					is.close();
					conn.disconnect();
					// Completion needs currentSize to equal size exactly. Any shortfall or excess
					// sets the error state and deletes the file, so the next attempt starts again
					// from byte zero.
					if (bean.size == bean.currentSize) {
						bean.downloadState = STATE_DOWNLOADED;
						helper.UpdateDownLoadById(bean);
						notifyDownloadStateChanged(bean);
					} else {
						bean.downloadState = STATE_ERROR;
						helper.UpdateDownLoadById(bean);
						notifyDownloadStateChanged(bean);
						bean.currentSize = 0;
						file.delete();
					}
				} else {
					Log.e("123456", "不支持断点下载");
					conn.disconnect();
					bean.downloadState = STATE_ERROR;
					helper.UpdateDownLoadById(bean);
					notifyDownloadStateChanged(bean);
				}
			} catch (IOException e) {
				bean.downloadState = STATE_ERROR;
				helper.UpdateDownLoadById(bean);
				notifyDownloadStateChanged(bean);
				bean.currentSize = 0;
				file.delete();
			}
			// Reached after completion, an error or a non-206 response; a pause or delete inside
			// the loop returns before this line.
			mTaskMap.remove(bean.mp3id + "");

		}
	}

}
