// Stand-in written for this project: the pull-to-refresh callback of the outside XListView library.
package me.maxwin.view;

public interface IXListViewRefreshListener {
	void onRefresh();
}
