/*
 * Shows a pull-to-refresh list of order preparation statistics for the current shop and opens a
 * detail screen for a tapped entry. Each refresh clears mList and sends one GET request. The
 * response returns through httpResponse to timeOverdueHandler, which fills mList and redraws the
 * adapter. The adapter's click callback reads the same mList, so a reported position indexes
 * straight into it.
 */
package com.solrobex.canmao.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.WaitAdapter;
import com.solrobex.canmao.model.OrderPrepareCombine;
import com.solrobex.canmao.model.OrderPrepareStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.OrderUrlUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class WaitFragment extends BaseFragment implements IXListViewRefreshListener {
	private List<OrderPrepareStat> mList = new ArrayList<OrderPrepareStat>();// 数据集合
	private WaitAdapter mAdapter;//适配器
	private XListView xListView;// 列表控件
	private OrderPrepareCombine orderPrepareCombine;
	private OrderPrepareStat orderPrepareStat;
	
	public WaitFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wait_fragment, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initView(view);// 初始化控件
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);// 获取列表控件
		// An entry with no prepareDate but at least one product opens ListOrderOverdueActivity.
		// Every other entry opens ListOrderWaitActivity, and each receives the tapped
		// OrderPrepareStat.
		mAdapter = new WaitAdapter(getActivity(), mList, new ClickCallBackListener() {
			@Override
			public void click(int position) {//点击回调函数
				//没有备货日期且有商品时进入超时列表，否则进入待处理列表
				if(mList.get(position).prepareDate ==null && 
						mList.get(position).products.size()>0){
					CommonMethod.startOrderDetailActivity(getActivity(), mList.get(position), 
							ListOrderOverdueActivity.class);
				}else{
					CommonMethod.startOrderDetailActivity(getActivity(), mList.get(position), 
							ListOrderWaitActivity.class);
				}
			}
		});
		xListView.setAdapter(mAdapter);// 设置适配器
		xListView.setPullRefreshEnable(this);// 设置是否可刷新
	}
	
	/**
	 * 超时未成单
	 */
	private void timeOverdue(){
		// The shop id comes from shared preferences, and 0 is used when none is stored.
		httpGetRequest(OrderUrlUtil.getTimeOverdueUrl(sp.getInt("SHOPID", 0)), 
				OrderUrlUtil.API_TIME_OVERDUE);
	}
	
	@Override
	public void httpResponse(String data, int action) {
		super.httpResponse(data, action);
		switch (action) {
		case OrderUrlUtil.API_TIME_OVERDUE:
			timeOverdueHandler(data);
			break;

		default:
			break;
		}
	}

	/**
	 * 超时处理结果
	 */
	private void timeOverdueHandler(String data) {
		orderPrepareCombine = new Gson().fromJson(data, OrderPrepareCombine.class);
		if(orderPrepareCombine!=null){
			// The overdue entry is added first, and only when it has products, so an empty overdue
			// group never shows a row.
			if(orderPrepareCombine.overdueStat!=null && 
					orderPrepareCombine.overdueStat.products.size()>0){
				orderPrepareStat = orderPrepareCombine.overdueStat;
				mList.add(orderPrepareStat);
			}
			if(orderPrepareCombine.datePeriodStat!=null){
				List<OrderPrepareStat> list = orderPrepareCombine.datePeriodStat;
				if (list != null && list.size() > 0) {
					// When every incoming period entry is already listed, the whole batch is
					// skipped. Otherwise, entries equal to existing ones under the element type's
					// equals are removed before appending.
					if (!mList.containsAll(list)) {
						list.removeAll(mList);// 去除重复的数据
						mList.addAll(list);
					}
				}
			}
		}
		// This runs even when the JSON produced no object, so the refresh indicator is always
		// stopped.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A refresh is started on every resume, so returning from a detail screen asks for the
		// list again.
		xListView.startRefresh();// 开始刷新
	}
	
	@Override
	public void onRefresh() {//下拉刷新
		if (mList != null) {
			mList.clear();
		}
		currentPage = 1;
		timeOverdue();// 超时未处理的订单
	}

}
