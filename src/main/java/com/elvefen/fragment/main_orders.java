/*
 * Shows a paged album list in an XListView with pull-to-refresh and load-more. pageNum and
 * pageSize pick the page, and GetData sends them with a token built from them to netWokrManager,
 * whose reply reaches mhandler. On success loadJson replaces the rows for page 1 or appends them
 * for later pages, and shows the load-more footer only when a full page came back. Only page 1 is
 * cached, and onCreateView fills the list from that cache before the first request. A failed
 * load-more steps pageNum back so the next try asks for the same page.
 */
package com.elvefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.activity.albumdetail_activity;
import com.elvefen.adapter.album_item_adapter;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.Ctrl_Wating;
import com.elvefen.element.Album;
import com.elvefen.jsonpar.get_recommand_json;
import com.elvefen.utils.FileManager;
import com.elvefen.utils.Utils;
import com.prinero.cmd_getorder;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mainnet.netWokrManager;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;

public class main_orders extends Fragment implements
		IXListViewRefreshListener, IXListViewLoadMore {

	private XListView xListView;
	private album_item_adapter adapter;
	// 绑定的数据源
	private List<Album> items = new ArrayList<Album>();
	private Handler mhandler;
	Context mcontext;
	Ctrl_Wating loadingDia;

	/**
	 * A reply holding exactly this many albums is taken to mean more pages may follow.
	 */
	int pageSize = 30;
	int pageNum = 1;

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long rowId) {
			if (position == 0) {
				return;
			}
			// The row view is cast to RelativeLayout, so the adapter's row layout needs that root;
			// the title is read from the row's txttitle view, not from items.
			RelativeLayout lintv=(RelativeLayout)view;
			String txt="";
			if(lintv!=null){
			TextView txttitle=(TextView)lintv.findViewById(R.id.txttitle);
			 txt=txttitle.getText().toString();
			}
			Intent intent = new Intent(getActivity(),
					albumdetail_activity.class);
			intent.putExtra("title", txt);
			// the list header shifts positions by one
			intent.putExtra("id", String.valueOf(items.get(position - 1).scts_id));
			startActivity(intent);

		}
	};

	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_orders, container, false);
		}

		mcontext = getActivity();
		xListView = (XListView) mView.findViewById(R.id.xListView);
		initHandler();

		// This fragment is both the refresh and the load-more listener, so pulls arrive at
		// onRefresh and onLoadMore.
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		xListView.setOnItemClickListener(itemClick);
		adapter = new album_item_adapter(getActivity(), items);
		xListView.setAdapter(adapter);
		// A view made again starts from page 1, so the cached page replaces the rows kept.
		pageNum = 1;
		String json = FileManager.getFileData(contansts.ORDERCACHE);
		if (!TextUtils.isEmpty(json)) {
			try {
				loadJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		GetData();
		return mView;
	}

	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (loadingDia != null) {
					loadingDia.dismiss();
				}
				switch (msg.what) {
				case 0:
					// 请求失败: a failed load-more gives its page back
					if (pageNum > 1) {
						// For example, if onLoadMore moved pageNum from 2 to 3 and the request
						// failed, pageNum goes back to 2; the guard keeps it from dropping below
						// 1.
						pageNum--;
					}
					StopLoad();
					adapter.notifyDataSetChanged();

					break;
				case 1:
					StopLoad();
					// 请求成功
					try {
						String jsonStr = msg.obj.toString();
						loadJson(jsonStr);
						// Only the first page is cached, because onCreateView resets pageNum to 1
						// and loads that cache as page 1.
						if (pageNum==1){
							FileManager.addFile(contansts.ORDERCACHE, jsonStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	private void loadJson(String json) throws JSONException {
		// Page 1 replaces the rows and any later page appends to them.
		if (pageNum == 1) {
			items.clear();
		}
		List<Album> temp_albums = get_recommand_json.GetFromJson(json);
		// With pageSize 30, a reply of 30 albums shows the footer for another load, while a reply
		// of 12 hides it as the last page.
		if (temp_albums.size() == pageSize) {
			xListView.showPullLoad();
		} else {
			xListView.hidePullLoad();
		}
		items.addAll(temp_albums);
		adapter.notifyDataSetChanged();

	}

	private void GetData() {

		loadingDia = new Ctrl_Wating(mcontext, "正在加载", R.anim.loading_rotate);
		loadingDia.show();
		// 获取数据
		com.prinero.cmd_getorder cmd = new cmd_getorder();
		cmd.pageNum = String.valueOf(pageNum);
		cmd.pageSize = String.valueOf(pageSize);
		try {
			// The token covers the key and both paging values as text, so page 2 of 30 appends "2"
			// then "30". An encryption error is only logged and the request is still sent.
			cmd.token = Utils.encrypt(contansts.commonKey+cmd.pageNum+cmd.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		netWokrManager.getdata(mcontext, cmd, mhandler);

	}

	@Override
	public void onRefresh() {
		// Reset before the request so the handler clears the rows and caches the reply as the
		// first page.
		pageNum = 1;
		StopLoad();
		GetData();
	}

	@Override
	public void onLoadMore() {
		// 加载
		pageNum += 1;
		// pageNum has just been advanced for this request, and the handler's failure branch undoes
		// that step.
		GetData();
	}

	/**
	 * stop refresh
	 */
	private void StopLoad() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
			String date = sdf.format(new Date());
			xListView.stopRefresh(date);
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
