// Stand-in written for this project: the load-more callback of the outside XListView library.
package me.maxwin.view;

public interface IXListViewLoadMore {
	void onLoadMore();
}
