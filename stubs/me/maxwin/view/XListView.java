// Stand-in written for this project for the outside XListView library: a small working list view
// with one header row (position 0) and a "load more" footer, both built in code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull down past the header asks the refresh listener for a refresh; the footer asks the
 * load-more listener for the next page when it is tapped or scrolled to.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView headerText;
	private final TextView footerText;
	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	private boolean footerAdded, refreshing, loading;
	private String refreshTime = "";
	private float downY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		addHeaderView(headerText, null, false);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 30, 0, 30);
		footerText.setText("加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		if (!footerAdded) {
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addFooterView(footer, null, false);
			footerAdded = true;
		}
		showPullLoad();
	}

	public void showPullLoad() {
		footerText.setVisibility(View.VISIBLE);
	}

	public void hidePullLoad() {
		footerText.setVisibility(View.GONE);
	}

	public void stopRefresh(String time) {
		refreshing = false;
		headerText.setText(time);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	private void startLoadMore() {
		if (loadMoreListener != null && !loading && footerText.getVisibility() == View.VISIBLE) {
			loading = true;
			footerText.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && refreshListener != null && !refreshing
				&& getFirstVisiblePosition() == 0 && ev.getY() - downY > 100) {
			refreshing = true;
			headerText.setText("正在刷新... 上次更新：" + refreshTime);
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && footerAdded && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
