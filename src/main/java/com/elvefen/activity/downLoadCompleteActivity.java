/*
 * Shows completed downloads read from DownInfoDataHelper.getDownLoadComplete in an XListView. The
 * adapter is created around an empty list, and the query result is passed to it afterwards through
 * setData.
 */
package com.elvefen.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvefen.adapter.downloadcomplete_item_adapter;
import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.DownInfo;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class downLoadCompleteActivity extends baseActivity implements
		View.OnClickListener {
	XListView listview;
	downloadcomplete_item_adapter adapter;
	List<DownInfo> downs = new ArrayList<DownInfo>();

	AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one: position 0 is skipped, and position n maps to downs at
			// index n - 1.
			if (position > 0) {
				DownInfo down = downs.get(position - 1);
			}
		}
	};

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("已完成的");
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadcomplete);
		listview = (XListView) findViewById(R.id.xListView);
		listview.setOnItemClickListener(itemClicker);
		adapter = new downloadcomplete_item_adapter(this, downs);
		listview.setAdapter(adapter);

		getDataFromDB();
	}

	private void getDataFromDB() {
		// A new helper is built on each call, using this activity as the context.
		DownInfoDataHelper helper = new DownInfoDataHelper(this);

		downs = helper.getDownLoadComplete();

		// The adapter receives data only when the query returns a list; otherwise it keeps showing
		// the initial empty list.
		if (downs != null)
			adapter.setData(downs);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		switch (v.getId()) {

		default:
			break;
		}
	}
}
