/*
 * Runs a paged keyword search against the server and lists the matching albums. Tapping an album
 * opens the album detail screen. The search image resets to page 1 and fetches, while the list's
 * load-more raises the page and fetches again. Each fetch sends a command whose token is built
 * from a shared key and the request fields. The network manager answers through the handler, where
 * what 1 carries JSON, 0 a failure and -1 no network. The handler appends each page to the shared
 * albums list and shows the load-more footer only after a full page.
 */
package com.elvefen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.adapter.album_item_adapter;
import com.elvefen.base.baseActivity;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.Ctrl_Wating;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.element.Album;
import com.elvefen.jsonpar.get_albumsbyactivityid_json;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.prinero.cmd_search;
import com.zf.terror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mainnet.netWokrManager;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class search_activity extends baseActivity implements
		IXListViewLoadMore, OnClickListener {
	XListView listview;

	Context mcontext;
	private Handler mhandler;
	Ctrl_Wating loadingDia;
	List<Album> albums = new ArrayList<Album>();
	album_item_adapter adapter;
	/**
	 * Page numbers start at 1, and page 1 is the only page that replaces the list instead of
	 * appending to it.
	 */
	int pageNum = 1;
	/**
	 * Sent as the request size and also compared with each reply's length to decide whether more
	 * pages may exist.
	 */
	int pageSize = 20;
	int activityid = 0;
	String filter = "";
	EditText editKey;
	@Override
	public void initTitleBar(TitleBar titlebar){
		titlebar.setTitle("");
	}
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mcontext = this;
		activityid = getIntent().getIntExtra("id", 0);
		getTitleBar().setTitle("搜索");
		myPlayerManager.getInstance(mcontext).clearPlayList();
		findViewById(R.id.imgsearch).setOnClickListener(this);
		 editKey = (EditText) findViewById(R.id.editKey);
		listview = (XListView) findViewById(R.id.xListView);
		listview.setOnItemClickListener(itemClicker);
		// Registers this activity as the list's load-more listener, so onLoadMore runs when the
		// user pulls past the end.
		listview.setPullLoadEnable(this);
		adapter = new album_item_adapter(this, albums);
		listview.setAdapter(adapter);
		initHandler();

	}

	/**
	 * 初始化handler
	 */

	private void initHandler() {
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply closes the waiting dialog that getDataFromNet opened, whatever its
				// result.
				if (loadingDia != null) {
					loadingDia.dismiss();
				}
				// A failed load-more gives its page back, so the next load-more asks for it again.
				if (msg.what != 1 && pageNum > 1) {
					pageNum--;
					StopLoad();
				}
				switch (msg.what) {
				case 1:
					StopLoad();
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						if (json != null) {
							// Only the first page clears the list; later pages are appended after
							// what is already shown.
							if (pageNum == 1)
								albums.clear();
							List<Album> temp_albums = get_albumsbyactivityid_json
									.GetFromJson(json);
							// A full page of 20 keeps the load-more footer; a shorter page such as
							// 7 is taken as the last and hides it.
							if (temp_albums.size() == pageSize) {
								listview.showPullLoad();
							} else {
								listview.hidePullLoad();
							}
							albums.addAll(temp_albums);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 0:
					Utils.showToast(mcontext, "获取数据失败");
					break;
				case -1:
					Utils.showToast(mcontext, "没有网络连接，请设置网络");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 调用接口获取数据
	 */

	private void getDataFromNet() {
		loadingDia = new Ctrl_Wating(mcontext, "正在加载", R.anim.loading_rotate);
		loadingDia.show();
		cmd_search cmd = new cmd_search();
		cmd.pageNum = String.valueOf(pageNum);
		cmd.pageSize = String.valueOf(pageSize);
		try {
			cmd.filter =filter;
			// The token is the encryption of the shared key followed by filter, page and size. For
			// example, filter "abc" on page 2 of 20 appends "abc220". If encryption throws, the
			// request is still sent without a token.
			cmd.token = Utils.encrypt(contansts.commonKey + cmd.filter+cmd.pageNum
					+ cmd.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply comes back as a Message on mhandler, so initHandler must already have run;
		// onCreate calls it.
		netWokrManager.getdata(mcontext, cmd, mhandler);
	}

	/**
	 * 停止加载
	 */

	private void StopLoad() {
		// The refresh header is given the current time as text when it stops.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh(date);
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/**
	 * 组件单击事件
	 */
	OnItemClickListener itemClicker = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the list header and opens nothing.
			if (position == 0) {
				return;
			}
			View lintv = view;
			String txt = "";
			// The title comes from the tapped row's text view, and an empty title is sent when no
			// view is given.
			if (lintv != null)
				txt = ((TextView) lintv.findViewById(R.id.txttitle)).getText()
						.toString();
			Intent intent = new Intent(mcontext, albumdetail_activity.class);
			intent.putExtra("title", txt);
			// The album's scts_id is passed as a string under "id".
			intent.putExtra("id", String.valueOf(albums.get(position - 1).scts_id));
			startActivity(intent);
		}
	};

	@Override
	public void onLoadMore() {
		// The page number is raised before fetching, so the first load-more asks for page 2; a
		// failed reply takes it back.
		pageNum++;
		getDataFromNet();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgsearch:
			// A new search restarts at page 1 and empties the list before fetching with the text
			// from the edit box.
			pageNum=1;
			albums.clear();
			filter = editKey.getText().toString();
			getDataFromNet();
			break;
		}

	}

}
