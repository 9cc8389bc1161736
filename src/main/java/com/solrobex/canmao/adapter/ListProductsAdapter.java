/*
 * Lists products with their name, price and an out-of-stock note, in one of two display modes
 * fixed at construction. Mode 1 shows a right arrow and mode 2 a minus sign, and in both
 * CommonMethod.itemClick links the whole row to the ClickCallBackListener with its position. Rows
 * reuse a ViewHolder kept in the view's tag.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Product;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

/**
 * 管理商品adapter
 */
public class ListProductsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Product> mList;
    private ClickCallBackListener clickCallBackListener;
    /**
     * The constructor always overwrites this default, and getView handles only the values 1 and 2.
     */
    private int state = 1; //state = 1 --> show right arrow. state = 2 --> show minus sign

    /**
     * The product list is stored by reference, so edits made to it by the caller show after
     * notifyDataSetChanged.
     */
    public ListProductsAdapter(Context mContext, List<Product> mList, int state, ClickCallBackListener clickCallBackListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.state  = state;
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
        // Every row reports id 0; callers get the row by position through the click callback.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_products_item,null);
            holder.minusSignIV = (ImageView) convertView.findViewById(R.id.minus_sign_imageview);
            holder.productNameTV = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.productDescribeTV = (TextView) convertView.findViewById(R.id.product_describe_tv);
            holder.productPriceTV = (TextView) convertView.findViewById(R.id.product_price_tv);
            holder.rightIV = (ImageView) convertView.findViewById(R.id.right_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = (Product) this.getItem(position);

        // Each mode sets the visibility of both icons, so a recycled row takes on the current
        // mode's look. In mode 2 the arrow is INVISIBLE rather than GONE, so it still takes up its
        // space. For any other state value, neither icon nor the click handler is changed.
        if (state == 1) {
            holder.minusSignIV.setVisibility(View.GONE);
            holder.rightIV.setVisibility(View.VISIBLE);
            CommonMethod.itemClick(convertView, clickCallBackListener, position);
        } else if (state == 2) {
            holder.minusSignIV.setVisibility(View.VISIBLE);
            holder.rightIV.setVisibility(View.INVISIBLE);
            CommonMethod.itemClick(convertView, clickCallBackListener, position);
        }

        // For stocked products the note is hidden as INVISIBLE, so the row keeps the note's space
        // whether the note is shown or not.
        if (product.state == Product.STATE_OUTOFSTOCK) {
            holder.productDescribeTV.setVisibility(View.VISIBLE);
            holder.productDescribeTV.setText("(暂时缺货)");
        } else {
            holder.productDescribeTV.setVisibility(View.INVISIBLE);
        }

        holder.productNameTV.setText(product.productName);
        // The price goes through toDivision100 and gets a yuan sign in front.
        holder.productPriceTV.setText("¥" + CommonMethod.toDivision100(product.price));
        return convertView;
    }

    class ViewHolder {
        TextView productNameTV,productDescribeTV,productPriceTV;
        ImageView rightIV,minusSignIV;
    }
}
