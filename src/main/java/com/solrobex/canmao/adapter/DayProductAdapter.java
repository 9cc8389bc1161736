/*
 * Lists per-product sales for one day, one row per ShopProductSaleStat, showing the product name
 * and a quantity-and-amount line. Rows come from the shared common_dmy_item layout and are
 * recycled through a ViewHolder stored as the view's tag. The adapter only displays data and
 * attaches no row click handling.
 */
package com.solrobex.canmao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

/**
 * 日商品销售统计
 * 
 */
public class DayProductAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;
	/** 数据集合 */
	private List<ShopProductSaleStat> mList;
	/** 点击事件 */
	@SuppressWarnings("unused")
	private ClickCallBackListener clickCallBackListener;

	public DayProductAdapter(Context mContext, List<ShopProductSaleStat> mList,
			ClickCallBackListener clickCallBackListener) {
		super();
		this.mContext = mContext;
		// The list is stored as given; entries added later show up once the adapter is notified.
		this.mList = mList;
		this.clickCallBackListener = clickCallBackListener;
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
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered, and its holder is kept as
		// the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.common_dmy_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.describeTV = (TextView) convertView
					.findViewById(R.id.describe_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopProductSaleStat stat = (ShopProductSaleStat) getItem(position);
		holder.nameTV.setText(stat.productName);
		// Worked case: saleNum 12 gives "12份/¥" followed by whatever CommonMethod.toDivision100
		// returns for saleAmount; 份, / and ¥ are literal.
		holder.describeTV.setText(stat.saleNum + "份/" + "¥"+ CommonMethod.toDivision100(stat.saleAmount));

		return convertView;
	}

	class ViewHolder {
		/** 名称 */
		private TextView nameTV;
		/** 描述 */
		private TextView describeTV;
	}
}
