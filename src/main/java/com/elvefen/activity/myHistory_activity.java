/*
 * Shows the listening history stored in the local database and replays an entry when it is tapped.
 * onCreate binds the adapter to the field list, and getDataFromDB then swaps in the database
 * result. The click listener rebuilds an album and a track from the chosen History record. It
 * hands them to the player manager and opens the track list screen. Row positions are one higher
 * than list indexes because of the list header.
 */
package com.elvefen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elvefen.adapter.history_item_adapter;
import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.db.HistoryDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.History;
import com.elvefen.element.Mp3List;
import com.elvefen.utils.myPlayerManager;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class myHistory_activity extends baseActivity implements
		OnClickListener {
	XListView listview;
	history_item_adapter adapter_history;
	/**
	 * The adapter is first built on this list; getDataFromDB replaces the reference, and the click
	 * listener indexes into whatever it holds at tap time.
	 */
	List<History> historys = new ArrayList<History>();

	@Override
	public void initTitleBar(TitleBar titlebar){
		titlebar.setTitle("收听历史");
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3list);
		listview = (XListView) findViewById(R.id.xListView);
		listview.setOnItemClickListener(itemClicker);
		adapter_history = new history_item_adapter(this, historys);
		listview.setAdapter(adapter_history);
		// The database is read after the adapter is attached, so setData can redraw rows that
		// already exist.
		getDataFromDB();
	}

	/**
	 * 组件单击事件
	 */
	OnItemClickListener itemClicker = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list header
			if (position > 0) {
				// The list header makes row positions one higher than indexes, so tapping position
				// 3 reads historys.get(2).
				History current_history = historys.get(position - 1);
				Mp3List current_mp3 = new Mp3List();
				Album album = new Album();
				album.id = current_history.albumid;
				album.scts_id = current_history.scts_id;
				album.title = current_history.title;
				album.pic = current_history.pic;
				current_mp3.title = current_history.title;
				current_mp3.path = current_history.path;
				current_mp3.section = current_history.section;
				current_mp3.id = current_history.mp3id;
				current_mp3.iselected = true;
				// The player manager receives the track and album before the screen starts, and
				// the same objects also travel in the intent as extras.
				myPlayerManager.getInstance(myHistory_activity.this)
						.setCurrentMp3(current_mp3);
				myPlayerManager.getInstance(myHistory_activity.this)
						.setCurrentAlbum(album);
				Intent intent = new Intent(myHistory_activity.this,
						mp3List_activity.class);
				intent.putExtra("album", album);
				intent.putExtra("mp3", current_mp3);
				startActivity(intent);
			}
		}
	};

	/**
	 * 获取历史记录
	 */
	private void getDataFromDB() {
		HistoryDataHelper db = new HistoryDataHelper(myHistory_activity.this);
		historys = db.queryAll();
		// The adapter keeps its previous list when the query returns null.
		if (historys != null) {
			adapter_history.setData(historys);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		v.getId();
	}

}
