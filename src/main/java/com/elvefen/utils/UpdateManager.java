/*
 * Runs an app update in three steps. showNoticeDialog asks the user, showDownloadDialog builds the
 * progress dialog and starts a thread running downloadApk, and downloadApk streams the file to
 * update.apk in the external cache directory. The worker thread never touches views: each progress
 * value and the final dismiss go through mHandler to the main thread. mProgress and
 * mDownloadDialog are set before the thread starts, and downloadApk relies on that.
 */
package com.elvefen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zf.terror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version: a notice with its description, then a download with a progress bar,
 * then the package handed to the installer.
 */
public class UpdateManager {
	private Context mContext;
	private String url;
	private String desc;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
	 * manager.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String url, String desc) {
		this.mContext = context;
		this.url = url;
		this.desc = desc;
	}

	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage(desc)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v).show();
		new Thread() {
			@Override
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length, and the progress then stays at 0.
			int length = conn.getContentLength();
			final File apk = new File(mContext.getExternalCacheDir(), "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int count = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				count += len;
				// 100L makes the product a long, since 30,000,000 bytes times 100 would overflow
				// an int. With a length of 2,000,000 and a count of 500,000 this gives 25.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			// Posted only after both streams are closed, so the installer receives the complete
			// file.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the download ends the same way: the dialog is dismissed and a
			// toast is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					Utils.showToast(mContext, "下载失败");
				}
			});
		}
	}

	private void installApk(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
