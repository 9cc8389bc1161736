/*
 * Lists product categories with a tick on the chosen one. Two fields decide the tick: curpos, the
 * position last tapped, and select_pos, which is compared with categoryId and so marks an initial
 * category by id. A tap reports the position to the listener, stores it in curpos, drops the
 * initial id by setting select_pos to -1 and rebinds the list, so only the tapped row stays
 * ticked.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ProductCategory;
import com.solrobex.canmao.utils.ClickCallBackListener;

import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductCategory> mList;
	private ClickCallBackListener clickCallBackListener;
	/**
	 * -1 until a row is tapped, so no row position matches it before then.
	 */
	private int curpos = -1;
	/**
	 * Category id to tick on first display; set to -1 after any tap.
	 */
	private int select_pos = -1;

	public ProductCategoryAdapter(Context context, List<ProductCategory> list, int select_pos,ClickCallBackListener clickCallBackListener) {
		this.mContext = context;
		this.mList = list;
		this.select_pos = select_pos;
		this.clickCallBackListener = clickCallBackListener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.product_category_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tickIV = (ImageView) convertView.findViewById(R.id.tick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductCategory productCategory = (ProductCategory) getItem(pos);
		holder.nameTV.setText(productCategory.categoryName);
		// Either test can tick a row; the id test runs second so it can only add a tick, e.g. with
		// select_pos 5 the row whose categoryId is 5 is ticked before any tap.
		if (curpos == pos) {
			holder.tickIV.setVisibility(View.VISIBLE);
		}
		else {
			holder.tickIV.setVisibility(View.INVISIBLE);
		}
		if (productCategory.categoryId == (select_pos)) {
			holder.tickIV.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on each bind so it captures this row's position.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (null != clickCallBackListener) {
					clickCallBackListener.click(pos);
				}
				curpos = pos;
				// Clearing the initial id stops a preselected row from staying ticked beside the
				// newly tapped one.
				select_pos = -1;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		ImageView tickIV;
	}
}
