/* Stand-in for the XListView library (not served by any registry): the load-more callback. */
package me.maxwin.view;

public interface IXListViewLoadMore {
	void onLoadMore();
}
