/*
 * Shows a list of Product as rows of wait_fragment_sub_item, each with the product name and its
 * prepare count.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Product;

import java.util.List;

/**
 * 备货商品：the products of one to-ship group, each with the number to prepare.
 */
public class WaitSubItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Product> mList;

	public WaitSubItemAdapter(Context context, List<Product> list) {
		this.mContext = context;
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Every row returns the same id, 0, so the id cannot tell rows apart and callers must go
		// by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wait_fragment_sub_item, null);
		}
		// getItem returns Object, so the result is cast back; the list can only hold Product.
		Product product = (Product) getItem(position);
		((TextView) convertView.findViewById(R.id.name_textview)).setText(product.productName);
		((TextView) convertView.findViewById(R.id.number_textview)).setText("x" + product.prepareNum + "件");
		return convertView;
	}
}
