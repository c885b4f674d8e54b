/*
 * Shows recommended albums in a GridView. onCreateView fills items from the cached JSON, then
 * GetData requests a page from netWokrManager with mhandler as the reply target. On success,
 * loadJson parses the reply into items and hands the list to the adapter, and the reply is cached;
 * on failure the adapter is only notified. Unlike the list pages, no loading dialog is shown and
 * there is no header row. Tapping a cell opens albumdetail_activity with that cell's shown title
 * and its scts_id.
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
import android.widget.GridView;
import android.widget.TextView;

import com.elvefen.activity.albumdetail_activity;
import com.elvefen.adapter.album_item_rec_adapter;
import com.elvefen.constant.contansts;
import com.elvefen.element.Album;
import com.elvefen.jsonpar.get_recommand_json;
import com.elvefen.utils.FileManager;
import com.elvefen.utils.Utils;
import com.prinero.cmd_getrecommand;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

import mainnet.netWokrManager;

import org.json.JSONException;

public class main_recoomand extends Fragment {

	private GridView xListView;
	private album_item_rec_adapter adapter;
	// 绑定的数据源
	private List<Album> items = new ArrayList<Album>();
	private Handler mhandler;
	Context mcontext;

	int pageSize = 30;
	/**
	 * Nothing in this class changes pageNum, so it stays 1: every load clears items first and
	 * every successful reply is cached.
	 */
	int pageNum = 1;

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long rowId) {
			// The grid has no header, so position indexes items directly without the minus one the
			// list pages use.
			View lintv=view;
			String txt="";
			if(lintv!=null){
			TextView txttitle=(TextView)lintv.findViewById(R.id.txttitle);
			 txt=txttitle.getText().toString();
			}
			Intent intent = new Intent(getActivity(),
					albumdetail_activity.class);
			intent.putExtra("title", txt);
			intent.putExtra("id", String.valueOf(items.get(position).scts_id));
			startActivity(intent);

		}
	};

	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragement_rec, container, false);
		}

		mcontext = getActivity();
		xListView = (GridView) mView.findViewById(R.id.xListView);
		initHandler();

		xListView.setOnItemClickListener(itemClick);
		adapter = new album_item_rec_adapter(getActivity(), items);
		xListView.setAdapter(adapter);
		
		String json = FileManager.getFileData(contansts.RECCACHE);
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

				switch (msg.what) {
				// A failure only refreshes the grid and leaves items and the cache as they were.
				case 0:
					// 请求失败
					adapter.notifyDataSetChanged();

					break;
				case 1:
					// 请求成功
					try {
						String jsonStr=msg.obj.toString();
						loadJson(jsonStr);
						if(pageNum==1){
							FileManager.addFile(contansts.RECCACHE,jsonStr );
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
		if (pageNum == 1) {
			items.clear();
		}
		List<Album> temp_albums = get_recommand_json.GetFromJson(json);
		items.addAll(temp_albums);
		// Here the adapter gets the items list through setData instead of a notifyDataSetChanged
		// call.
		adapter.setData(items);

	}

	private void GetData() {

		// 获取数据
		com.prinero.cmd_getrecommand cmd = new cmd_getrecommand();
		cmd.pageNum = String.valueOf(pageNum);
		cmd.pageSize = String.valueOf(pageSize);
		try {
			// The token is built as on the orders page, from the key followed by "1" and "30"; an
			// encryption error is only logged and the request still goes out.
			cmd.token= Utils.encrypt(contansts.commonKey+cmd.pageNum+cmd.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		netWokrManager.getdata(mcontext, cmd, mhandler);

	}
	
	@Override
	public void onResume() {
		 super.onResume();
		 // Paired with onPageEnd in onPause, under the page name shared by all the main fragments.
		 MobclickAgent.onPageStart("MainScreen"); //统计页面
		 }
	@Override
	public void onPause() {
	    super.onPause();
		 MobclickAgent.onPageEnd("MainScreen");
	}
}
