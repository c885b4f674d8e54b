/*
 * Wraps every screen in a fixed layout with a title container above a content container. onCreate
 * installs that layout and lets the subclass decide through isShowTitleBar whether to build a
 * TitleBarImpl, configure it in initTitleBar and place its view. It then records the screen size
 * and registers a receiver that finishes the activity on a shared broadcast action. The
 * setContentView overloads redirect subclass layouts into the content container, and the fragment
 * methods use that same container, so subclasses must call super.onCreate before setting their own
 * content.
 */
package com.elvefen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elvefen.ctrl.TitleBar;
import com.elvefen.ctrl.TitleBarImpl;
import com.zf.terror.R;

public abstract class baseActivity extends FragmentActivity implements
		IFragmentControllable {
	private static final String TAG = "BaseActivity";

	private View rootView;
	private LinearLayout titleContainer;
	private LinearLayout contentContainer;
	private TitleBar titleBar;

	/**
	 * 返回根View
	 */
	public View getMenuView() {
		return rootView;
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 是否显示titlebar
	 */
	public abstract boolean isShowTitleBar();

	/**
	 * 初始化titlebar。isShowTitleBar()值为true时会调用本方法，本抽象方法中可配置titlebar
	 * 
	 * @param titleBar
	 */
	public abstract void initTitleBar(TitleBar titleBar);

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * isShowTitleBar and initTitleBar are invoked from inside this method, so they run before any
	 * code a subclass places after its super.onCreate call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This id matches the check in the setContentView override, so it reaches the framework.
		// It must come before the findViewById calls, and until contentContainer is set, subclass
		// layouts are dropped.
		setContentView(R.layout.base_activity);

		rootView = findViewById(R.id.base_activity_layout);
		titleContainer = (LinearLayout) findViewById(R.id.title_ll);
		contentContainer = (LinearLayout) findViewById(R.id.content_ll);

		// 是否显示标题栏
		if (isShowTitleBar()) {
			titleContainer.setVisibility(View.VISIBLE);

			titleBar = new TitleBarImpl(this);
			// 初始化标题栏
			initTitleBar(titleBar);
			// 设置回退按钮监听
			titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

				@Override
				public void onBackIconClick() {
					hideInputKeyboard();
					finish();
				}
			});
			// 初始化完标题后同时将这个view添加到titlecontainer中。这样就可以实现标题栏完全定制
			View titleView = titleBar.getView();
			if (titleView != null) {
				titleContainer.addView(titleView);
				// Reading getLayoutParams right after addView relies on LinearLayout having given
				// the view default params when none were set.
				titleView.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			} else {
				Log.d(TAG, "titleview is null when add it...");
			}
		} else {
			titleContainer.setVisibility(View.GONE);
		}

		getScreenWH();
		// Any broadcast with this action finishes this activity, and every other live instance
		// registered for it. onDestroy unregisters the receiver.
		registerReceiver(finishReceiver, new IntentFilter(
				"FINISH_ALL_ACTIVITY_ACTION_INS"));
	}

	/**
	 * Screen size in pixels, filled once by getScreenWH during onCreate and not refreshed on
	 * configuration changes.
	 */
	public int width, height;

	@Override
	public void setContentView(int layoutResID) {
		// Other layouts are inflated and appended to the content container without clearing it, so
		// two calls stack two views. Any error during inflation finishes the activity.
		if (R.layout.base_activity != layoutResID) {
			if (null != contentContainer) {
				try {
					View view = LayoutInflater.from(this).inflate(layoutResID,
							null);
					contentContainer.addView(view);

					view.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
					view.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					finish();
				} catch (Exception oe) {
					oe.printStackTrace();
					finish();
				}
			}

		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (null != contentContainer) {
			// Unlike the int overload, this one clears the container and paints it white before
			// adding the view.
			contentContainer.setBackgroundColor(0xffffffff);
			contentContainer.removeAllViews();
			contentContainer.addView(view);

			view.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			view.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Appends without clearing and applies the caller's params as given.
		if (null != contentContainer) {
			contentContainer.addView(view);
			view.setLayoutParams(params);
		}
	}

	public void showTitleBar() {
		if (null != titleContainer) {
			titleContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitleBar() {
		if (null != titleContainer) {
			titleContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public FragmentManager getFragmentMgr() {
		return getSupportFragmentManager();
	}

	@Override
	public void replaceCurrentFragment(Fragment f) {
		// Fragments go into content_ll, the same container that setContentView fills. commit
		// schedules the transaction rather than running it immediately.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_ll, f).commit();
	}

	@Override
	public void addFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_ll, f).commit();
	}

	@Override
	public void removeFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.remove(f).commit();
	}

	void hideInputKeyboard() {
		try {
			// peekDecorView returns null before the window's decor exists, and a view not attached
			// to a window has no token, so both are checked before the input method manager is
			// asked.
			View v = getWindow().peekDecorView();
			if (null != v && null != v.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finish本Activity Action
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent i) {
			finish();
		}
	};

	/**
	 * 初始化TitleBar
	 */
	public void initTitleBar() {
		// Unlike onCreate, each call adds a further title view to the container. Any exception,
		// such as from a null titleContainer before onCreate, is only printed.
		try {
			titleContainer.setVisibility(View.VISIBLE);
			titleBar = new TitleBarImpl(this);
			// 初始化标题栏
			initTitleBar(titleBar);
			// 设置回退按钮监听
			titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

				@Override
				public void onBackIconClick() {
					hideInputKeyboard();
					finish();
				}
			});
			// 初始化完标题后同时将这个view添加到titlecontainer中。这样就可以实现标题栏完全定制
			View titleView = titleBar.getView();
			if (titleView != null) {
				titleContainer.addView(titleView);
				titleView.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取屏幕宽高
	 */
	private void getScreenWH() {
		DisplayMetrics metric = new DisplayMetrics();
		// Uses the default display's metrics, so the values are physical pixels for the
		// orientation at creation time.
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		width = metric.widthPixels; // 屏幕宽度
		height = metric.heightPixels;
	}
}
