/*
 * Shows an album's tracks, fetched page by page from the network and highlighting the track now
 * playing. getDataFromNet sends a cmd_getmp3list request, and the reply reaches the Handler as a
 * message code. Each successful page is appended both to mp3s and to the player's playlist, so the
 * two grow together. Tapping a row makes that track current and plays it. The title bar icon
 * toggles a popup where the user types an inclusive, 1-based range of loaded tracks to save into
 * the download database.
 */
package com.elvefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elvefen.adapter.mp3_item_adapter;
import com.elvefen.base.baseActivityWithPlayer;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.ctrl.titlebar.MenuItem;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.DownInfo;
import com.elvefen.element.Mp3List;
import com.elvefen.jsonpar.get_mp3list_josn;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.prinero.cmd_getmp3list;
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

public class mp3List_activity extends baseActivityWithPlayer implements
		View.OnClickListener, IXListViewLoadMore {
	Context mcontext;
	Album album;
	Mp3List current_mp3;
	/**
	 * The single list that the adapter, the row click positions and the batch download range all
	 * index into.
	 */
	List<Mp3List> mp3s = new ArrayList<Mp3List>();
	DownInfoDataHelper helper;

	XListView listview;
	mp3_item_adapter adapter_mp3;

	/**
	 * The 1-based page most recently requested. pageSize also decides whether more pages exist.
	 */
	int pageNum = 1;
	int pageSize = 20;

	private Handler mhandler;

	PopupWindow menuWindow = null;

	/**
	 * Static, so it is shared by every instance of this activity, not by each screen alone.
	 */
	static boolean menu_display_share = false;// 判断下载按钮是否打开

	/**
	 * Toggles the batch download popup. The menuWindow parameter is reassigned locally when a
	 * popup is built; the dismiss branch closes whatever popup the caller passed in.
	 */
	@SuppressLint("NewApi")
	public void menu_press(final Context context, PopupWindow menuWindow,
			boolean isbackdark, View view, int resID) {
		// A screen that has no popup of its own opens one, whatever the shared flag says.
		if (!menu_display_share || this.menuWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(resID, null);
			final EditText editFrom = (EditText) layout
					.findViewById(R.id.txt_from);
			final EditText editTo = (EditText) layout.findViewById(R.id.txt_to);
			// Dims the activity while the popup shows. onDismiss restores full opacity only when
			// the popup was opened with dimming.
			if (isbackdark)
				Utils.setalpha((Activity) context, 0.7f);
			this.menuWindow = menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			menuWindow.setFocusable(true);
			menuWindow.setOutsideTouchable(true);
			menuWindow.update();
			// Set together with setOutsideTouchable; PopupWindow needs a background before a touch
			// outside it will dismiss it.
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			final boolean isback = isbackdark;
			menuWindow
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Clearing the shared flag here means the next press opens a new
							// popup, however the popup was closed.
							menu_display_share = false;
							if (isback)
								Utils.setalpha((Activity) context, 1.0f);
						}
					});
			layout.findViewById(R.id.btndownload).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int from;
							int to;
							try {
								// Empty or non-numeric text throws NumberFormatException, which
								// gives the same toast as a bad range.
								from = Integer.valueOf(editFrom.getText()
										.toString());
								to = Integer.valueOf(editTo.getText()
										.toString());
							} catch (NumberFormatException e) {
								Utils.showToast(mcontext, "请输入正确章节数");
								return;
							}
							// Requires 1 <= from <= to <= mp3s.size(). Only tracks already loaded
							// count, so with 20 loaded, a range of 3 to 25 is rejected.
							if (from <= 0 || from > to
									|| to > mp3s.size()) {
								Utils.showToast(mcontext, "请输入正确章节数");
								return;
							}
							if (mp3s == null || mp3s.size() <= 0)
								return;
							// Converts the 1-based inclusive range into subList bounds. For
							// example, from 3 and to 5 gives subList(2, 5), which holds the 3rd,
							// 4th and 5th tracks.
							for (Mp3List mp3 : mp3s.subList(from - 1, to)) {
								DownInfo downinfo = new DownInfo();
								downinfo.albumid = album.id;
								downinfo.title = mp3.title;
								downinfo.mp3id = mp3.id;
								downinfo.url = mp3.path;
								downinfo.size = mp3.size;
								// Inserts a track only when no record with its id exists and
								// otherwise updates that record, so downloading the same range
								// twice adds no duplicate rows.
								if (helper.getDownLoadById(mp3.id) == null) {
									helper.insertDown(downinfo);
								} else {
									helper.UpdateDownLoadById(downinfo);
								}
							}
							Utils.showToast(mcontext, "已加入到下载列表");
						}
					});
			// The passed view supplies the window token. The popup is placed at the top with a 50
			// px vertical offset.
			menuWindow.showAtLocation(view, Gravity.TOP, 0, 50);
			menu_display_share = true;
		} else {
			// Reached when the shared flag says a popup is showing and this screen has one.
			menuWindow.dismiss();
			menu_display_share = false;
		}
	}

	void dis() {
		if (menuWindow != null)
			menuWindow.dismiss();
	}

	MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(MenuItem menuItem) {
			// Passes the current popup field, so a second press while it shows dismisses it.
			// relall is used as the anchor view.
			menu_press(mp3List_activity.this, menuWindow, true,
					findViewById(R.id.relall), R.layout.dialog_down_menu);
		}
	};

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("");
		titleBar.addIcon("批量下载", onMenuItemClickListener);
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mp3list);
		mcontext = this;

		// Replaces the empty title that initTitleBar sets.
		getTitleBar().setTitle("播放目录");

		helper = new DownInfoDataHelper(mcontext);
		// Required: getDataFromNet reads album.scts_id.
		album = (Album) getIntent().getSerializableExtra("album");

		current_mp3 = (Mp3List) getIntent().getSerializableExtra("mp3");
		// A track passed in the intent is played and made current. Without one, the player's
		// current track is used only to pick the highlighted row.
		if (current_mp3 != null) {
			play();
			myPlayerManager.getInstance(mcontext).setCurrentMp3(current_mp3);
		} else {
			current_mp3 = myPlayerManager.getInstance(mcontext)
					.getCurrentMp3();
		}
		// The playlist is emptied here and rebuilt from each loaded page in the Handler, so it
		// follows mp3s in the same order.
		myPlayerManager.getInstance(mcontext).clearPlayList();

		listview = (XListView) findViewById(R.id.xListView);
		// Registers this activity as the load-more callback, so onLoadMore runs when the list is
		// pulled past its end.
		listview.setPullLoadEnable(this);

		listview.setOnItemClickListener(itemClicker);
		adapter_mp3 = new mp3_item_adapter(this, mp3s);
		listview.setAdapter(adapter_mp3);

		// Must come before getDataFromNet, because the request is handed mhandler.
		initHandler();

		getDataFromNet();

	}

	private void setADView() {
	}

	AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The same one-position offset applies here. Every other row's selected flag is
			// cleared, so exactly one track is marked before the adapter redraws.
			if (position > 0) {
				for (Mp3List temp : mp3s) {
					if (temp.iselected)
						temp.iselected = false;
				}
				current_mp3 = mp3s.get(position - 1);
				current_mp3.iselected = true;
				adapter_mp3.setData(mp3s, 0);
				myPlayerManager.getInstance(mcontext).setCurrentMp3(
						current_mp3);
				myPlayerManager.getInstance(mcontext).setCurrentAlbum(album);
				play();
			}
		}
	};

	private void initHandler() {
		// Created in onCreate, so messages are handled on the main thread. The codes are -1 for no
		// network, 0 for a failed request and 1 for success, with the JSON reply text in msg.obj.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failed load-more gives its page back, so the next load-more asks for it again.
				if (msg.what != 1 && pageNum > 1) {
					pageNum--;
					StopLoad();
				}
				switch (msg.what) {
				case -1: {
					Utils.showToast(mp3List_activity.this, "没有网络连接，请设置网络");
					break;
				}
				case 0: {
					Utils.showToast(mp3List_activity.this, "获取数据失败");
					break;
				}
				case 1: {
					StopLoad();
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						if (json != null) {
							List<Mp3List> temp_mp3s = get_mp3list_josn
									.GetFromJson(json);
							if (temp_mp3s != null && temp_mp3s.size() > 0) {
								// A full page of 20 implies there may be more, so the load-more
								// footer stays visible. A shorter page, such as 7, is treated as
								// the last one. An empty reply leaves the footer unchanged and
								// appends nothing.
								if (temp_mp3s.size() == pageSize)
									listview.showPullLoad();
								else
									listview.hidePullLoad();
								mp3s.addAll(temp_mp3s);
								myPlayerManager.getInstance(mcontext)
										.addPlayList(temp_mp3s);
							}
							// The row whose id matches the current track is highlighted; 0 is
							// passed when there is no current track.
							if (current_mp3 != null)
								adapter_mp3.setData(mp3s, current_mp3.id);
							else
								adapter_mp3.setData(mp3s, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				}
			}
		};
	}

	private void getDataFromNet() {
		cmd_getmp3list cmd = new cmd_getmp3list();
		// The paging fields are static on cmd_getmp3list and are set through the class, not
		// through the cmd instance that is sent.
		cmd_getmp3list.pageNum = String.valueOf(pageNum);
		cmd_getmp3list.pageSize = String.valueOf(pageSize);
		cmd_getmp3list.token = "";
		cmd_getmp3list.scts_id = String.valueOf(album.scts_id);

		netWokrManager.getdata_out(this, cmd, mhandler, 1);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Pages are 1-based and each one is appended to mp3s; a failed reply takes the page back.
		pageNum++;
		getDataFromNet();
	}

	private void StopLoad() {
		// Ends both the pull-to-refresh and the load-more indicators. hh is the 12-hour field. The
		// refresh time label is then overwritten with a fixed text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh(date);
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
}
