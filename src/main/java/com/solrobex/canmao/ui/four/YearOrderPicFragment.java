/*
 * Draws a chart of a year's orders from statistics already held by the hosting YearOrderActivity.
 * onCreateView reads the shop preferences and the "timeStr" argument, copies the activity's
 * statList, reverses the copy and renders a YearOrderChartView into the lay_chart container. The
 * chart's scale argument is the activity's size divided by 100. A separate request path
 * (listOrderYear, then httpResponse, then yearOrderHandler) fetches the year's orders, merges new
 * rows into mList and reverses it, but does not redraw the chart.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.xchats.YearOrderChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class YearOrderPicFragment extends BaseFragment{

    /**
     * Year string from the fragment arguments; listOrderYear parses it with Integer.parseInt, so a
     * non-numeric value throws there.
     */
    private String timeStr;
    private List<ShopStatDisplay> mList = new ArrayList<>();
    private LinearLayout mLaychart = null;
    /**
     * Stays 0 in this class and is handed to the chart constructor as is.
     */
    private int mMoveHeight = 0;
    /**
     * Integer division by 100 truncates, e.g. an activity size of 250 gives 2 and 99 gives 0.
     */
    private int size = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.year_deal_pic, null);
        if (null != getActivity()){
            sp = CommonMethod.initSharedPreferences(getActivity(), sp);
        }
        // getArguments() must be non-null, so the fragment has to be created with a bundle holding
        // "timeStr".
        timeStr = getArguments().getString("timeStr");
        initView(view);
        // The cast assumes the host is a YearOrderActivity; any other host throws
        // ClassCastException.
        YearOrderActivity activity = (YearOrderActivity)getActivity();
        if (null != activity.statList){
            // a copy, so the reverse below leaves the activity's list in its order
            mList = new ArrayList<ShopStatDisplay>(activity.statList);
            size = activity.size/100;
            Collections.reverse(mList);
            renderChart(1,size);
        }
        return view;
    }

    private void initView(View view){
        mLaychart = (LinearLayout)view.findViewById(R.id.lay_chart);
    }

    /**
     * Clearing the container first keeps repeated calls from stacking charts, and an empty mList
     * leaves the container blank.
     */
    private void renderChart(int type,int size){
        // The 320 by 420 dp size is converted to pixels for the device density, and the chart is
        // centred in its slot.
        int w = DensityUtil.dip2px(getActivity(), 320);
        int h = DensityUtil.dip2px(getActivity(), 420);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(w,h);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);

        mLaychart.removeAllViews();
        if (mList.size() > 0){
            YearOrderChartView barChart01 = new YearOrderChartView(getActivity(),type,mMoveHeight,mList,size);
            mLaychart.addView(barChart01,parms);
        }
    }

    private void listOrderYear(){
        mProgressDialog = getProgressDialog(R.string.loading);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // SHOPID falls back to 0 when it was never stored.
        String url = CountUrlUtil.getListOrderYearUrl(sp.getInt("SHOPID", 0),Integer.parseInt(timeStr),(short)0);
        httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_YEAR);
    }

    @Override
    public void httpResponse(String response, int key) {
        super.httpResponse(response, key);
        // Only the order-year key is handled; replies for any other key end after the base
        // handling.
        switch (key) {
            case CountUrlUtil.API_LIST_ORDER_YEAR:
                yearOrderHandler(response);
                break;
            default:
                break;
        }
    }

    private void yearOrderHandler(String response){
        List<ShopStatDisplay> list = null;
        try{
            // A TypeToken is needed because Gson cannot recover the List element type from a plain
            // class object.
            Type type = new TypeToken<List<ShopStatDisplay>>(){}.getType();
            list = new Gson().fromJson(response, type);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(list != null && list.size() > 0){
            // Rows already present, by equals, are dropped before appending, e.g. mList [A,B] and
            // reply [B,C] give [A,B,C]; a reply fully contained in mList changes nothing.
            if(!mList.containsAll(list)){
                list.removeAll(mList);
                mList.addAll(list);
            }
        }
        // Each call flips mList's whole order, and only while the fragment is attached.
        if (null != getActivity()){
            Collections.reverse(mList);
        }
    }
}
