/*
 * Builds the "my" page as a set of tappable rows from the inflated layout, all routed to onClick.
 * Depending on the row, onClick opens the history, download or description activity, shares a
 * fixed text through Utils.share, or sends a market: view intent for this app's own package. Page
 * start and end are reported to MobclickAgent while the fragment is resumed.
 */
package com.elvefen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvefen.activity.downLoadActivity;
import com.elvefen.activity.myHistory_activity;
import com.elvefen.activity.softdescActivity;
import com.elvefen.element.Album;
import com.elvefen.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

public class main_my extends Fragment implements View.OnClickListener {

	Context mcontext;
	View mView;
	private Handler mhandler;
	private List<Album> items = new ArrayList<Album>();
	LinearLayout linhistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is inflated once and reused when the view is made again, but every call still sets
		// the click listeners and the handler.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_my, container, false);
		}
		mcontext = getActivity();
		linhistory = (LinearLayout) mView.findViewById(R.id.linhistory);
		// All five rows share this fragment as listener, so onClick tells them apart by view id;
		// on a reused mView the same listener is simply set again.
		linhistory.setOnClickListener(this);
		mView.findViewById(R.id.lindownload).setOnClickListener(this);
		mView.findViewById(R.id.linshare).setOnClickListener(this);
		mView.findViewById(R.id.lindesc).setOnClickListener(this);
		mView.findViewById(R.id.linzan).setOnClickListener(this);
		initHandler();
		GetData();
		return mView;
	}

	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 请求失败

					break;
				case 1:
					// 请求成功
					break;
				}
			}
		};
	}

	private void GetData() {

		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 0);

	}

	@Override
	public void onClick(View view) {
		// Each case matches one of the row ids registered in onCreateView, and any other id is
		// ignored.
		switch (view.getId()) {
		case R.id.linhistory:
			// mcontext is the host activity captured in onCreateView, so each intent is built from
			// the activity's context while startActivity is called on the fragment.
			Intent intent = new Intent(mcontext, myHistory_activity.class);
			startActivity(intent);
			break;
		case R.id.lindownload:
			Intent intent1 = new Intent(mcontext, downLoadActivity.class);
			startActivity(intent1);
			break;
		case R.id.lindesc:
			Intent intent2 = new Intent(mcontext, softdescActivity.class);
			startActivity(intent2);
			break;
		case R.id.linshare:
			Utils.share(mcontext, "你要不要下载【诡听】玩玩，看看你胆子够不够大,地址：http://download.example", null);
			break;
		case R.id.linzan:
			// The market: scheme opens this app's own listing. If no installed app handles that
			// scheme, the tap does nothing.
			String mAddress = "market://details?id=" + mcontext.getPackageName();
			Intent marketIntent = new Intent("android.intent.action.VIEW");
			marketIntent.setData(Uri.parse(mAddress));
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported under the same page name as the other main fragments, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
