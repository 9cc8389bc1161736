/* Stand-in for the XListView library (not served by any registry): the refresh callback. */
package me.maxwin.view;

public interface IXListViewRefreshListener {
	void onRefresh();
}
