/*
 * Shows one row per day of deal statistics: the day taken from statDate, and the number and amount
 * of closed deals from bargainOrderNum and bargainOrderAmount. Rows reuse a ViewHolder kept in the
 * view's tag, and both text fields are set on every bind.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TimeUtil;

import java.util.List;

/**
 * 每日成交订单统计adapter
 */
public class MonthDealAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopStatDisplay> mList;
    private ClickCallBackListener clickCallBackListener;

    /**
     * The statistics list is stored by reference; the row count follows its size.
     */
    public MonthDealAdapter(Context mContext, List<ShopStatDisplay> mList, ClickCallBackListener clickCallBackListener) {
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
        // Every row reports id 0, so rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.common_dmy_item,null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
            holder.describeTV = (TextView) convertView.findViewById(R.id.describe_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopStatDisplay display = (ShopStatDisplay) this.getItem(position);
        // statDate is an integer read with the pattern yyyyMMdd and shown as month and day; a null
        // date gives an empty name.
        if(display.statDate != null) {
            holder.nameTV.setText(TimeUtil.getDMByDateInt(display.statDate.intValue(), "yyyyMMdd", "MM月dd日"));
        } else {
            holder.nameTV.setText("");
        }
        // Real values are shown only when both fields are set; if either is null, the zero text
        // below is used. The amount is narrowed to int before toDivision100; for example, 12 deals
        // with amount 34500 show 12单/¥ followed by the result of toDivision100(34500).
        if(display.bargainOrderNum != null && display.bargainOrderAmount != null) {
            holder.describeTV.setText(display.bargainOrderNum + "单" + "/" + "¥" + CommonMethod.toDivision100(display.bargainOrderAmount.intValue()));
        } else {
            holder.describeTV.setText("0单/¥0.00");
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTV,describeTV;
    }
}
