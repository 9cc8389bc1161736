/*
 * Lists orders as rows of common_dmy_item, showing the order code over a line with the time, the
 * item count and the amount. The time comes from the overridable time(Order) hook, so a subclass
 * can choose which timestamp a row shows. Row clicks report the row position, so the listener
 * looks the order up by index in this same list.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TimeUtil;

import java.util.List;

/**
 * Orders delivered on a day: order code, then delivery time, items and goods amount.
 */
public class DayDealAdapter extends BaseAdapter {
	private Context mContext;
	private List<Order> mList;
	private ClickCallBackListener clickCallBackListener;

	public DayDealAdapter(Context mContext, List<Order> mList, ClickCallBackListener clickCallBackListener) {
		this.mContext = mContext;
		this.mList = mList;
		this.clickCallBackListener = clickCallBackListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The time the row shows, in seconds. */
	protected long time(Order order) {
		// A null delivery timestamp becomes 0, so unboxing cannot throw.
		return order.deliveryTimestamp == null ? 0 : order.deliveryTimestamp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row is reused as it is. Both texts are set again
		// below because a recycled view still holds the text of its previous order.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.common_dmy_item, null);
		}
		Order order = mList.get(position);
		((TextView) convertView.findViewById(R.id.name_tv)).setText(order.orderCode);
		((TextView) convertView.findViewById(R.id.describe_tv)).setText(
				TimeUtil.getTimestampForString(time(order), "HH:mm") + "  " + order.totalProductNum + "份/¥"
						+ CommonMethod.toDivision100(order.totalAmount));
		// The click is wired again on every bind, so a recycled row reports the position it now
		// shows.
		CommonMethod.itemClick(convertView, clickCallBackListener, position);
		return convertView;
	}
}
