/*
 * Lists the download queue stored by DownInfoDataHelper and lets each row start, pause or delete
 * its download. getView binds a DownInfo to a recycled row and registers a DownLoadObserver with
 * DownLoadManager, keyed by the mp3 id. The observer writes progress and state into that row's
 * views until the row is rebound to another record. A delete reported through onDelete reloads the
 * adapter's list from the database. The title bar icon opens the completed-downloads screen, the
 * lindel view deletes every queued task, and onDestroy removes the observers from the manager.
 */
package com.elvefen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.ctrl.titlebar.MenuItem;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.download.executors.DownLoadManager;
import com.elvefen.download.executors.DownLoadObserver;
import com.elvefen.element.DownInfo;
import com.elvefen.insmain.myapplication;
import com.elvefen.utils.Utils;
import com.zf.terror.R;

import java.io.File;
import java.util.ArrayList;

import me.maxwin.view.XListView;

public class downLoadActivity extends baseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is created once when the class loads and shared by every instance of this
	 * activity; it is built from the application context, not from an activity.
	 */
	private static DownInfoDataHelper helper = new DownInfoDataHelper(
			myapplication.applicationContext);
	XListView listview;

	/**
	 * Starts on the same ArrayList object as the activity's list field, but onDelete replaces only
	 * the adapter's list, so after a delete the two can hold different objects.
	 */
	public class DownAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<DownInfo> list;

		public DownAdapter(Context context, ArrayList<DownInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so an id changes when rows are removed above it.
			return position;
		}

		/**
		 * Reuses convertView when the list recycles a row. Each call re-registers an observer for
		 * the row's current record and replaces both click listeners.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DownInfo bean = list.get(position);

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The row is inflated with no parent, which the SuppressLint annotation above
				// acknowledges.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_down, null);
				viewHolder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolder.txt_state = (TextView) convertView
						.findViewById(R.id.txt_state);
				viewHolder.btn_delete = (ImageView) convertView
						.findViewById(R.id.btn_delete);
				viewHolder.txt_file_size = (TextView) convertView
						.findViewById(R.id.txt_file_size);
				viewHolder.seekbar = (SeekBar) convertView
						.findViewById(R.id.seekbar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recorded so the observer callbacks below can tell whether this recycled row still
			// shows their record.
			viewHolder.mp3id = bean.mp3id;
			viewHolder.txt_name.setText(bean.title);
			viewHolder.txt_file_size.setText(Utils.FormetFileSize(bean.currentSize)
					+ " / " + Utils.FormetFileSize(bean.size));
			// Maps downloadState to its label. Any code not listed here, STATE_START included, reads
			// "tap to start".
			if (bean.downloadState == DownLoadManager.STATE_START) {
				viewHolder.txt_state.setText("点击开始");
			} else if (bean.downloadState == DownLoadManager.STATE_WAITING) {
				viewHolder.txt_state.setText("排队中");
			} else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADING) {
				viewHolder.txt_state.setText("正在下载，点击暂停");
			} else if (bean.downloadState == DownLoadManager.STATE_PAUSED) {
				viewHolder.txt_state.setText("暂停中，点击开始");
			} else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
				viewHolder.txt_state.setText("下载完成");
			} else if (bean.downloadState == DownLoadManager.STATE_ERROR) {
				viewHolder.txt_state.setText("下载出错");
			} else {
				viewHolder.txt_state.setText("点击开始");
			}
			// Percent done, for example 3 MB of 12 MB gives (int)(0.25 * 100) = 25. With size and
			// currentSize both 0 the division gives NaN, which casts to 0.
			viewHolder.seekbar
					.setProgress((int) ((float) bean.currentSize / bean.size * 100.0F));
			viewHolder.seekbar.setMax(100);
			final ViewHolder holder = viewHolder;
			// Observers are keyed by the mp3 id as a string and write straight into this row's
			// views while the row still shows that record; a recycled row belongs to its new one.
			DownLoadManager.getInstance().registerObserver(bean.mp3id + "",
					new DownLoadObserver() {
						@Override
						public void onStop(DownInfo bean) {
							// Each callback starts with this guard. Events for a record the row no
							// longer shows are dropped, so they cannot overwrite another record's
							// labels.
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_state.setText("暂停中，点击开始");
						}

						@Override
						public void onStart(DownInfo bean) {
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_state.setText("开始下载");
						}

						@Override
						public void onProgress(DownInfo bean) {
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_file_size.setText(Utils.FormetFileSize(bean.currentSize)
									+ " / " + Utils.FormetFileSize(bean.size));
							holder.txt_state.setText("下载中，点击暂停");
							holder.seekbar
									.setProgress((int) ((float) bean.currentSize / bean.size * 100.0F));
						}

						@Override
						public void onPrepare(DownInfo bean) {
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_state.setText("排队等待中");
						}

						@Override
						public void onFinish(DownInfo bean) {
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_state.setText("下载完成");
						}

						@Override
						public void onError(DownInfo bean) {
							if (holder.mp3id != bean.mp3id) {
								return;
							}
							holder.txt_state.setText("下载失败，请重新下载");
						}

						@Override
						public void onDelete(DownInfo bean) {
							// Deliberately has no id guard, because any deletion changes which
							// rows exist. The whole list is re-read from the database and the
							// adapter redraws.
							list = helper.getDownLoad();
							notifyDataSetChanged();
						}
					});

			// The state checked at tap time is read from the DownInfo object captured when the row
			// was bound.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only STATE_DOWNLOADING pauses. Every other state, STATE_PAUSED and STATE_NONE
					// included, starts or resumes the download.
					if (bean.downloadState == DownLoadManager.STATE_PAUSED
							|| bean.downloadState == DownLoadManager.STATE_NONE) {
						DownLoadManager.getInstance().download(bean);
					} else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADING) {
						DownLoadManager.getInstance().PauseDownTask(bean);
					} else {
						DownLoadManager.getInstance().download(bean);
					}
				}
			});
			// The row is not removed here. The list refreshes when DownLoadManager reports the
			// deletion through onDelete.
			viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownLoadManager.getInstance().DeleteDownTask(bean);
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			private int mp3id;
			private TextView txt_name;
			private TextView txt_state;
			private ImageView btn_delete;
			private TextView txt_file_size;
			private SeekBar seekbar;
		}
	}

	/**
	 * Handler for the title bar icon added in initTitleBar.
	 */
	MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(MenuItem menuItem) {
			Intent intent = new Intent(downLoadActivity.this,
					downLoadCompleteActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Replaced in onCreate and then passed to the adapter by reference.
	 */
	ArrayList<DownInfo> list = new ArrayList<DownInfo>();
	public DownAdapter adapter;

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("下载列表");
		titleBar.addIcon("已完成的", onMenuItemClickListener);
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		listview = (XListView) findViewById(R.id.xListView);

		// The same object is handed to the adapter, so until onDelete runs, edits to list are what
		// the adapter shows.
		list = helper.getDownLoad();
		adapter = new DownAdapter(downLoadActivity.this, list);
		listview.setAdapter(adapter);

		findViewById(R.id.lindel).setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	private void InitView() {
		ArrayList<DownInfo> list_lin = helper.getDownLoad();

		for (int i = 0; i < list_lin.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list_lin.get(i).mp3id == list.get(j).mp3id) {
					list.remove(j);
					File file = new File(list_lin.get(i).getPath());
					if (file.exists())
						list_lin.get(i).currentSize = file.length();
					list.add(j, list_lin.get(i));
					break;
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lindel:
			// Walks the activity's list field, which may no longer be the list the adapter holds
			// after an onDelete.
			for (DownInfo info : list) {
				DownLoadManager.getInstance().DeleteDownTask(info);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The row observers hold this activity's views, so they are removed from the manager
		// before the activity is torn down.
		DownLoadManager.getInstance().RemoveObserver();
		super.onDestroy();
	}
}
