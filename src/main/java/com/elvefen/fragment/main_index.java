/*
 * Shows the index list of activities in an XListView. onCreateView binds the adapter to the shared
 * items list and fills it at once from the cached JSON. GetData then shows a waiting dialog and
 * asks netWokrManager for fresh data, with mhandler as the reply target. The handler closes the
 * dialog, stops the list's refresh and load-more indicators, and on success parses the reply into
 * items and writes it to the cache. Tapping a row opens activity_albumlist_activity with that
 * row's title and id.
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

import com.elvefen.activity.activity_albumlist_activity;
import com.elvefen.adapter.activity_item_adapter;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.Ctrl_Wating;
import com.elvefen.element.Activitys;
import com.elvefen.jsonpar.get_activity_json;
import com.elvefen.utils.FileManager;
import com.elvefen.utils.Utils;
import com.prinero.cmd_getactivity;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mainnet.netWokrManager;

import me.maxwin.view.XListView;

import org.json.JSONException;

public class main_index extends Fragment {

	private XListView xListView;
	private activity_item_adapter adapter;
	// 绑定的数据源
	private List<Activitys> items = new ArrayList<Activitys>();
	private Handler mhandler;
	Context mcontext;
	Ctrl_Wating loadingDia;

	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the fragment's view is made again, so
		// the inflater runs only the first time, while the rest of this method runs on every call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_index, container, false);
		}

		mcontext = getActivity();
		xListView = (XListView) mView.findViewById(R.id.xListView);
		// The handler has to exist before GetData below passes it to netWokrManager.
		initHandler();

		xListView.setOnItemClickListener(itemClick);
		adapter = new activity_item_adapter(getActivity(), items);
		xListView.setAdapter(adapter);
		// An empty or missing cache leaves the list empty until the network reply arrives, and a
		// cache that fails to parse is only logged.
		String json = FileManager.getFileData(contansts.INDERCACHE);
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

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long rowId) {
			// Position 0 is the list header, so tapping it opens nothing.
			if (position == 0) {
				return;
			}
			Intent intent = new Intent(getActivity(),
					activity_albumlist_activity.class);
			// the list header shifts positions by one
			intent.putExtra("title", items.get(position - 1).title);
			intent.putExtra("id", items.get(position - 1).id);
			startActivity(intent);

		}
	};

	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both replies close the dialog that GetData opened, so it does not stay on screen
				// after a failure.
				if (loadingDia != null) {
					loadingDia.dismiss();
				}
				// A what of 0 is a failed request and 1 is a success with the JSON text in obj;
				// any other value only closes the dialog.
				switch (msg.what) {
				case 0:
					// 请求失败
					StopLoad();
					adapter.notifyDataSetChanged();

					break;
				case 1:
					StopLoad();
					// 请求成功
					try {
						String jsonStr = msg.obj.toString();
						// Parsing runs first, so a reply that fails to parse leaves the cache as
						// it was.
						loadJson(jsonStr);
						FileManager.addFile(contansts.INDERCACHE, jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	private void loadJson(String json) throws JSONException {
		// Each load replaces the whole list instead of appending, because this page requests no
		// page number.
		items.clear();
		List<Activitys> temp_albums = get_activity_json.GetFromJson(json);
		items.addAll(temp_albums);
		adapter.notifyDataSetChanged();

	}

	private void GetData() {

		loadingDia = new Ctrl_Wating(mcontext, "正在加载", R.anim.loading_rotate);
		loadingDia.show();
		// 获取数据
		com.prinero.cmd_getactivity cmd = new cmd_getactivity();
		try {
			// If encryption throws, the error is only logged and the request is still sent with
			// token as it was.
			cmd.token = Utils.encrypt(contansts.commonKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		netWokrManager.getdata(mcontext, cmd, mhandler);

	}

	/**
	 * stop refresh
	 */
	private void StopLoad() {

		// hh is the 12-hour clock, so 3 pm is stamped as 03 with no am/pm marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		String date = sdf.format(new Date());
		xListView.stopRefresh(date);
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause pair up on each resume, under the same page
		// name the other main fragments use.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
