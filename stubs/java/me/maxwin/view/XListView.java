/*
 * Stand-in for the XListView library (not served by any registry): a ListView whose pull past
 * the top calls onRefresh and whose "more" footer calls onLoadMore, with a plain text header.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	private static final int PULL_DISTANCE = 80;

	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	private final TextView header;
	private final TextView footer;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime = "";
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		if (getFooterViewsCount() == 0) {
			addFooterView(footer);
		}
	}

	/** Shows the refreshing header and asks the listener for fresh data. */
	public void startRefresh() {
		if (refreshListener == null || refreshing) {
			return;
		}
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(View.VISIBLE);
		refreshListener.onRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	private void startLoadMore() {
		if (loadMoreListener == null || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		loadMoreListener.onLoadMore();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		header.setText("最后更新：" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only the press and release positions count: a release more than 80 pixels below the
			// press, at the top, starts a refresh, while XListView's header grows with the drag on
			// each move.
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > PULL_DISTANCE) {
				downY = -1;
				startRefresh();
				return true;
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
