/*
 * Renders one row per OrderPrepareStat: a date and period label, or an expired label when the
 * group has no date, plus the order count, the total amount and a nested product list. Rows are
 * recycled through a ViewHolder stored in the view tag, so each bind rewrites the text, colour and
 * visibility it touches. Taps on the row header and on any nested product both report the outer
 * row position to the ClickCallBackListener.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.OrderPrepareStat;
import com.solrobex.canmao.model.Product;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WaitAdapter extends BaseAdapter {
	/**
	 * Read directly on every count and bind; the adapter keeps the caller's list reference, so
	 * edits to that list show up after notifyDataSetChanged.
	 */
	private List<OrderPrepareStat> mList;
	private Context mContext;
	private ClickCallBackListener clickCallBackListener;
	private WaitSubItemAdapter mAdapter;
	private List<Product> productsList=new ArrayList<Product>();
	public WaitAdapter(Context mContext,List<OrderPrepareStat> mList,ClickCallBackListener clickCallBackListener){
		this.mContext=mContext;
		this.mList=mList;
		this.clickCallBackListener=clickCallBackListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; both click handlers pass the position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos=position;
		// Views are inflated only when no recycled view is offered, so the findViewById lookups
		// run once per row view; later binds fetch the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.wait_fragment_item, null);
			holder.orderDetailLayout=(RelativeLayout) convertView.findViewById(R.id.order_detail_layout);
			holder.dateTV = (TextView) convertView.findViewById(R.id.date_textview);
			holder.noonTV=(TextView) convertView.findViewById(R.id.noon_textview);
			holder.totalOrderNumberTV=(TextView) convertView.findViewById(R.id.total_order_number_textview);
			holder.totalAmountTV=(TextView) convertView.findViewById(R.id.total_amount_textview);
			holder.myListView=(MyListView) convertView.findViewById(R.id.mylistview);
			convertView.setTag(holder); 

		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderPrepareStat orderPrepareStat=(OrderPrepareStat) getItem(position);
		if(orderPrepareStat!=null){
			holder.orderDetailLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clickCallBackListener!=null){
						clickCallBackListener.click(pos);
					}
				}
			});
			DecimalFormat df=new DecimalFormat(".00");
			// A missing date marks the group as expired: the date, count and amount turn grey, and
			// the period label and nested list are hidden.
			if(orderPrepareStat.prepareDate==null){
				holder.dateTV.setText("已过期");
				holder.noonTV.setVisibility(View.GONE);
				holder.totalOrderNumberTV.setText("共"+orderPrepareStat.totalOrderNum+"单");
				// The amount is divided by 100 before formatting, so a total of 12345 becomes
				// 123.45 and prints as ¥123.45.
				float totalAmount=Float.parseFloat(String.valueOf(orderPrepareStat.totalAmount))/100;
				holder.totalAmountTV.setText("¥"+df.format(totalAmount));
				holder.dateTV.setTextColor(mContext.getResources().getColor(R.color.grey));
				holder.totalOrderNumberTV.setTextColor(mContext.getResources().getColor(R.color.grey));
				holder.totalAmountTV.setTextColor(mContext.getResources().getColor(R.color.grey));
				holder.myListView.setVisibility(View.GONE);
			}
			else{
				// This branch sets again every visibility and colour that the expired branch
				// changes, because a recycled view may arrive greyed and hidden.
				holder.dateTV.setText(TimeUtil.getDateStrByDateInt(orderPrepareStat.prepareDate.intValue())+"  ");
				holder.noonTV.setText(CommonMethod.showNoon(String.valueOf(orderPrepareStat.preparePeriod)));
				holder.noonTV.setVisibility(View.VISIBLE);
				holder.totalOrderNumberTV.setText("共"+orderPrepareStat.totalOrderNum+"单");
				float totalAmount=Float.parseFloat(String.valueOf(orderPrepareStat.totalAmount))/100;
				holder.totalAmountTV.setText("¥"+df.format(totalAmount));
				holder.dateTV.setTextColor(mContext.getResources().getColor(R.color.orange));
				holder.noonTV.setTextColor(mContext.getResources().getColor(R.color.orange));
				holder.totalOrderNumberTV.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.totalAmountTV.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.myListView.setVisibility(View.VISIBLE);
			}
		
			// A group without products shows none. The productsList and mAdapter fields end up
			// holding the last bound row's data.
			if(orderPrepareStat.products!=null&&orderPrepareStat.products.size()>0){
				productsList=orderPrepareStat.products;
			}else{
				productsList=new ArrayList<Product>();
			}
			// A fresh sub-adapter is built on every bind, so the nested list always shows the
			// products of the row being bound.
			mAdapter=new WaitSubItemAdapter(mContext, productsList);
			holder.myListView.setAdapter(mAdapter);
			// The nested list's own position is ignored; pos, the outer row, goes to the callback,
			// the same as a header tap.
			holder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(clickCallBackListener!=null){
						clickCallBackListener.click(pos);
					}
				}
			});
		}
		return convertView;
	}


	class ViewHolder {
		RelativeLayout orderDetailLayout;
		TextView dateTV;//日期
		TextView noonTV;//午市
		TextView totalOrderNumberTV;//共几单
		TextView totalAmountTV;//金额
		MyListView myListView;//二级列表
		
	}
	
}
