/*
 * Lists the shop's messages page by page, with pull-to-refresh and pull-up loading. A refresh
 * clears mList and requests page 1. Loading more increments currentPage and sends a request only
 * while it does not exceed maxPage. Each response goes through msgListHandler, which updates
 * maxPage, appends new messages and stops the list's loading indicator.
 */
package com.solrobex.canmao.ui.five;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MessageListAdapter;
import com.solrobex.canmao.model.Message;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore {
	private MessageListAdapter mAdapter;//适配器
	private List<Message> mList = new ArrayList<Message>();//数据集合
	/**
	 * totalCountStr starts at "1", and dataJson keeps the raw "data" text from the latest readable
	 * response.
	 */
	private String totalCountStr="1",dataJson;
	
	private XListView xListView;// 下拉列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		sp = CommonMethod.initSharedPreferences(this, sp);
		// The activity registers on ActivityStack so that the message tap handler can finish it
		// together with the other stacked activities.
		ActivityStack.getInstance().pushActivity(this);
		
		initTop();
		initView();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.msg_list);// 中间标题
		Drawable leftDrabale = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrabale, new TopBarClickListener() {
			
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);// 获取列表控件
		mAdapter = new MessageListAdapter(this, mList, new ClickCallBackListener() {
			
			@Override
			public void click(int position) {
				// Any tapped message, whatever its position, opens MainActivity and then finishes
				// every activity on the stack.
				startActivity(new Intent(MessageListActivity.this,MainActivity.class));
				ActivityStack.getInstance().finishActivities();
			}
		});
		xListView.setAdapter(mAdapter);// 设置适配器
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		// The refresh starts only after the adapter and both listeners are set.
		xListView.startRefresh();// 开始刷新
	}
	
	/**
	 * 消息列表
	 */
	private void msgList(){
		httpGetRequest(VersionUrlUtil.getMsgListUrl(sp.getInt("SHOPID", 0), 
				-99, "null", currentPage, PAGE_SIZE), VersionUrlUtil.API_MSG_LIST);
	}
	
	@Override
	public void httpResponse(String data, int action) {
		super.httpResponse(data, action);
		switch (action) {
		case VersionUrlUtil.API_MSG_LIST:
			msgListHandler(data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 消息列表
	 */
	private void msgListHandler(String data) {
		try {
			JSONObject jsonObject=new JSONObject(data);
			totalCountStr=jsonObject.getString("totalCount");
			dataJson=jsonObject.getString("data");
			// The page count rounds up. For example, a total of 23 with a page size of 10 gives
			// 2.3 and so 3 pages. If the JSON cannot be read, these fields keep their previous
			// values.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr) / PAGE_SIZE);// 最大页数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Message> list = null;
		// An empty data string yields no list. A parse failure is caught and also leaves list
		// null, so nothing is appended.
		try {
			if (dataJson.length() > 0) {
				list = new Gson().fromJson(dataJson,
						new TypeToken<List<Message>>() {
						}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// Duplicates are judged by Message's equals, and a page whose items are all shown
			// already adds nothing.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);// 去除重复的数据
				mList.addAll(list);
			}
		}
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		if (mList != null) {
			mList.clear();
		}
		currentPage = 1;
		msgList();// 消息列表
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		// Past the last page, no request is sent and a no-more-data toast is shown. currentPage
		// stays incremented until the next refresh resets it to 1.
		if (currentPage <= maxPage) {
			msgList();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}

}
