/*
 * Shared base for paged order lists. A subclass calls initView with its layout, title and adapter,
 * and listOrders fetches currentPage. httpResponse parses each page into mList, clearing it on
 * page 1, and the adapter shows the result. Row buttons call back into call, print, changeDate,
 * overDelivery and state, which store the tapped order in a field. The later dialog click or
 * request reads that field, and any successful action reloads from page 1.
 */
package com.solrobex.canmao.ui.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.solrobex.canmao.R;
import com.solrobex.canmao.bluetooth.BlueToothAction;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.NoticeDialog;
import com.solrobex.canmao.utils.OrderDetailCallBackListener;
import com.solrobex.canmao.utils.OrderUrlUtil;
import com.solrobex.canmao.utils.PopCancelOrderDialog;
import com.solrobex.canmao.utils.PopDialog;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表：the order lists of the orders tab (one to-ship group, the overdue orders, the search
 * results). Pages of orders in an XListView, and the row actions of OrderDetailCallBackListener.
 */
public abstract class OrderListActivity extends BaseActivity implements OrderDetailCallBackListener,
		IXListViewRefreshListener, IXListViewLoadMore {
	/**
	 * The subclasses' adapters are given this same list instance, so it is changed in place and
	 * never reassigned.
	 */
	protected List<Order> mList = new ArrayList<Order>();// 数据集合
	protected XListView xListView;// 列表控件
	private BaseAdapter mAdapter;
	private PopDialog mPopDialog;
	private PopCancelOrderDialog mCancelOrderDialog;
	/**
	 * Each row action sets this before opening its dialog or sending its request. Dialog callbacks
	 * and getRequestParams read it, so it always holds the last tapped order.
	 */
	private Order order;// 正在操作的订单

	/** Asks the server for the currentPage of this list. */
	protected abstract void listOrders();

	/**
	 * 初始化：layout, title and the list with its adapter.
	 */
	protected void initView(int layoutId, String title, BaseAdapter adapter) {
		setContentView(layoutId);
		// Loads the preferences that the request builders read the shop and creator ids from. A
		// subclass must call initView before its first request.
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTopBar();
		initCenterTV(title);
		initLeftTV(R.string.back, getResources().getDrawable(R.drawable.left), new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
		// The cancel dialog is built once and reused. The phone dialog is built on each call
		// because it carries that order's number.
		mCancelOrderDialog = new PopCancelOrderDialog(this, onClickListener);
		mAdapter = adapter;
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setAdapter(mAdapter);
		// This activity is both the pull-to-refresh listener and the load-more listener.
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
	}

	@Override
	public void call(int position) {
		order = mList.get(position);
		mPopDialog = new PopDialog(this, order.mobilePhone, onClickListener);
		mPopDialog.showAtLocation(xListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void print(int position) {
		BlueToothAction blueToothAction = BlueToothAction.getInstance(this);
		// Printing happens only when connectDevice returns true; otherwise the tap does nothing
		// here.
		if (blueToothAction.connectDevice()) {
			blueToothAction.Print(BlueToothAction.getPrintString(mList.get(position)));
		}
	}

	/**
	 * 修改送货日期：a choice of the periods of the coming seven days.
	 */
	@Override
	public void changeDate(int position) {
		order = mList.get(position);
		// Three periods for each of seven days starting today. Index 7 gives date offset 7/3 = 2
		// and period 7%3+1 = 2.
		String[] items = new String[21];
		for (int i = 0; i < items.length; i++) {
			items[i] = TimeUtil.getChangeDateStrByDateInt("yyyy-MM-dd", Calendar.DATE, i / 3) + "  "
					+ CommonMethod.showNoon(String.valueOf(i % 3 + 1));
		}
		new AlertDialog.Builder(this).setTitle(R.string.change_order_date)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = getRequestParams();
						// The tapped index is mapped back the same way, so the yyyyMMdd date and
						// the period sent match the label that was shown.
						params.put("planDate", TimeUtil.getChangeDateStrByDateInt("yyyyMMdd", Calendar.DATE, which / 3));
						params.put("planPeriod", String.valueOf(which % 3 + 1));
						httpPostRequest(OrderUrlUtil.getModifyOrderTimeUrl(), params, OrderUrlUtil.API_MODIFY_ORDER_TIME);
					}
				}).setNegativeButton(R.string.tips_cancel, null).show();
	}

	@Override
	public void overDelivery(int position) {
		order = mList.get(position);
		// Marks the order delivered, sending only the order and creator fields.
		httpPostRequest(OrderUrlUtil.getDeliveredOrderUrl(), getRequestParams(), OrderUrlUtil.API_DELIVERED_ORDER);
	}

	@Override
	public void state(int position) {
		order = mList.get(position);
		// The order is stored before the dialog opens, because the reason buttons read it.
		mCancelOrderDialog.showAtLocation(xListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 拨号与取消原因
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dial_btn:
				// Dials the number of the order stored by call.
				CommonMethod.ActionCall(OrderListActivity.this, order.mobilePhone);
				mPopDialog.dismiss();
				break;
			case R.id.btn1:
				// Each reason button cancels the stored order with its own fixed reason text.
				cancelOrder("缺货");
				break;
			case R.id.btn2:
				cancelOrder("买家不要了");
				break;
			case R.id.btn3:
				cancelOrder("超出送货范围");
				break;
			default:
				break;
			}
		}
	};

	private void cancelOrder(String cancelResonStr) {
		// The dialog closes before the request is sent; the success handler then reloads the list.
		mCancelOrderDialog.dismiss();
		RequestParams params = getRequestParams();
		params.put("cancelledReason", cancelResonStr);// 取消原因
		httpPostRequest(OrderUrlUtil.getCancelOrderUrl(), params, OrderUrlUtil.API_CANCEL_ORDER);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("orderId", String.valueOf(order.orderId));// 订单Id
		// When nothing is stored, creator id 0 and an empty name are sent.
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));// 创建人id
		params.put("creatorName", sp.getString("CREATORNAME", ""));// 创建人姓名
		return params;
	}

	@Override
	public void httpOnSuccess(int action) {
		// After the base handling, every successful action, delivery and unlisted actions
		// included, restarts the list at page 1 so the changed order shows its new state.
		super.httpOnSuccess(action);
		switch (action) {
		case OrderUrlUtil.API_CANCEL_ORDER:
			ToastUtil.showShort(this, "取消订单成功");
			break;
		case OrderUrlUtil.API_MODIFY_ORDER_TIME:
			ToastUtil.showShort(this, R.string.modify_order_time_success);
			// After a time change, a notice dialog opens with the buyer's phone number.
			NoticeDialog.showNoticeDialog(this, order.mobilePhone);
			break;
		default:
			break;
		}
		xListView.startRefresh();
	}

	/**
	 * 一页订单
	 */
	@Override
	public void httpResponse(String data, int action) {
		super.httpResponse(data, action);
		List<Order> list = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The page count is rounded up: totalCount 41 with a page size of 20 gives 3.
			// getDouble keeps the division from truncating.
			maxPage = (int) Math.ceil(jsonObject.getDouble("totalCount") / PAGE_SIZE);// 最大页数
			list = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<Order>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page 1 replaces the list; every later page appends to it.
		if (currentPage == 1) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		// Ends the pull or load animation whatever the parse outcome.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// A pull always restarts at page 1, and httpResponse then clears the list before adding
		// the new page.
		currentPage = 1;
		listOrders();
	}

	@Override
	public void onLoadMore() {
		// With maxPage 3, a fourth load-more makes currentPage 4, sends nothing and shows the
		// no-more-data toast. The next refresh sets it back to 1.
		currentPage++;
		if (currentPage <= maxPage) {
			listOrders();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}
}
