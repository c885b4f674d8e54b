/*
 * Hosts the four main pages in a NoScrollViewpager beneath a bar of four tab views and a search
 * button. Tab clicks and pager swipes both go through setMainTabSelected, which marks one tab
 * selected, clears the other three and moves the pager, so the highlight matches the page either
 * way. MusicLibAdapter creates each page fragment on first request and keeps it in mainViewMaps,
 * keyed by the PAGE_ constants, which are also the pager positions. onCreateView opens on the
 * index page.
 */
package com.elvefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvefen.activity.search_activity;
import com.elvefen.ctrl.NoScrollViewpager;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.util.HashMap;
import java.util.Map;

public class mainfragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * These values serve as pager positions and as keys of mainViewMaps, so their numbers set the
	 * order of the pages.
	 */
	public static final int PAGE_INDEX = 0;
	public static final int PAGE_OEDERS = 1;
	public static final int PAGE_REC = 2;
	public static final int PAGE_MY = 3;
	/**
	 * Also used as the offscreen page limit: with four pages, every page is within the limit of
	 * the current one, so none is torn down while switching.
	 */
	private static final int MAIN_PAGE_COUNT = 4;

	private View linorders;
	private View lin_index;
	private View linrec;
	private View linmy;
	/**
	 * Fragments are made once and reused from here, so the adapter hands back the same instance
	 * each time a page is asked for.
	 */
	private Map<Integer, Fragment> mainViewMaps = new HashMap<Integer, Fragment>();
	private NoScrollViewpager viewPager;
	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is inflated once and reused, but initViews runs again on each call and builds a
		// new adapter.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_main, container, false);
		}
		initViews();

		setMainTabSelected(0);
		return mView;
	}

	private void initViews() {
		linorders = mView.findViewById(R.id.linorders);
		lin_index = mView.findViewById(R.id.lin_index);
		linrec = mView.findViewById(R.id.linrec);
		linmy = mView.findViewById(R.id.linmy);
		linorders.setOnClickListener(this);
		lin_index.setOnClickListener(this);
		linrec.setOnClickListener(this);
		linmy.setOnClickListener(this);
		viewPager = (NoScrollViewpager) mView.findViewById(R.id.main_viewpager);
		viewPager.setPagingEnabled(true);
		viewPager.setOffscreenPageLimit(MAIN_PAGE_COUNT);
		// The activity's fragment manager is passed, so the page fragments are added through the
		// host activity rather than as children of this fragment.
		viewPager.setAdapter(new MusicLibAdapter(getActivity()
				.getSupportFragmentManager()));
		// Swipes report to onPageSelected, which uses setMainTabSelected to move the tab
		// highlight.
		viewPager.setOnPageChangeListener(this);
		mView.findViewById(R.id.imgsearch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linorders:
			setMainTabSelected(PAGE_OEDERS);
			break;
		case R.id.lin_index:
			setMainTabSelected(PAGE_INDEX);
			break;
		case R.id.linrec:
			setMainTabSelected(PAGE_REC);
			break;
		case R.id.linmy:
			setMainTabSelected(PAGE_MY);
			break;
		case R.id.imgsearch:
			Intent intent = new Intent(getActivity(),
					search_activity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Any index outside 0 to 3 falls to default and changes nothing.
	 */
	private void setMainTabSelected(int pageIndex) {// 底部切换的操作
		switch (pageIndex) {
		case PAGE_INDEX:
			linorders.setSelected(false);
			lin_index.setSelected(true);
			linrec.setSelected(false);
			linmy.setSelected(false);
			viewPager.setCurrentItem(PAGE_INDEX, true);
			break;
		case PAGE_OEDERS:
			linorders.setSelected(true);
			lin_index.setSelected(false);
			linrec.setSelected(false);
			linmy.setSelected(false);
			viewPager.setCurrentItem(PAGE_OEDERS, true);
			break;
		case PAGE_REC:
			linorders.setSelected(false);
			lin_index.setSelected(false);
			linrec.setSelected(true);
			linmy.setSelected(false);
			viewPager.setCurrentItem(PAGE_REC, true);
			break;
		case PAGE_MY:
			linorders.setSelected(false);
			lin_index.setSelected(false);
			linrec.setSelected(false);
			linmy.setSelected(true);
			viewPager.setCurrentItem(PAGE_MY, true);
			break;
		default:
			break;
		}
	}

	private class MusicLibAdapter extends FragmentStatePagerAdapter { // Fragment
																		// 适配器
																		// 滑动的时候根据位置获取相应位置的Fragment

		public MusicLibAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		private FragmentManager fm = null;

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case PAGE_INDEX:
				if (mainViewMaps.get(PAGE_INDEX) == null) {
					main_index item = new main_index();
					mainViewMaps.put(PAGE_INDEX, item);
				}
				// falls through: the "my" page is created along with the index page
			case PAGE_MY:
				if (mainViewMaps.get(PAGE_MY) == null) {
					main_my item = new main_my();
					mainViewMaps.put(PAGE_MY, item);
				}
				break;
			case PAGE_OEDERS:
				if (mainViewMaps.get(PAGE_OEDERS) == null) {
					main_orders item = new main_orders();
					mainViewMaps.put(PAGE_OEDERS, item);
				}
				break;
			case PAGE_REC:
				if (mainViewMaps.get(PAGE_REC) == null) {
					main_recoomand item = new main_recoomand();
					mainViewMaps.put(PAGE_REC, item);
				}
				break;
			}
			// The fragment is read back from the map after the switch; a position outside the four
			// cases returns null.
			Fragment ment = mainViewMaps.get(position);
			return ment;
		}

		@Override
		public int getCount() {
			// Four pages, matching the PAGE_ constants 0 to 3.
			return MAIN_PAGE_COUNT;
		}

		public void clearFragment() {
			// Removes every fragment in mainViewMaps in one transaction, while the map itself
			// keeps its entries.
			FragmentTransaction ft = fm.beginTransaction();
			for (Map.Entry<Integer, Fragment> entry : mainViewMaps.entrySet()) {
				ft.remove(entry.getValue());
			}
			ft.commit();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) { // 如果直接滑动屏幕也要做相应的处理
		// Swipes are routed through setMainTabSelected, which also calls setCurrentItem for the
		// page already shown.
		switch (position) {
		case PAGE_INDEX:
			setMainTabSelected(PAGE_INDEX);
			break;
		case PAGE_OEDERS:
			setMainTabSelected(PAGE_OEDERS);
			break;
		case PAGE_REC:
			setMainTabSelected(PAGE_REC);
			break;
		case PAGE_MY:
			setMainTabSelected(PAGE_MY);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, under the same page name the child fragments report.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
