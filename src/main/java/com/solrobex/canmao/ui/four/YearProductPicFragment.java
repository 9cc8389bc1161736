/*
 * Draws a year's per-product sales as a DountChart01View chart. onCreateView reads preferences and
 * "timeStr", then requests the product-year endpoint at once, showing a progress dialog.
 * httpResponse hands the reply to yearProductHandler, which merges new rows into mList, reverses
 * it and redraws while the fragment is attached. The chart fills a centred 300 by 420 dp slot
 * inside lay_chart.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.xchats.DountChart01View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class YearProductPicFragment extends BaseFragment{

    private String timeStr;
    private List<ShopProductSaleStat> mList = new ArrayList<>();
    private LinearLayout mLaychart = null;
    private int mMoveHeight = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_product_pic, null);
        if (null != getActivity()){
            sp = CommonMethod.initSharedPreferences(getActivity(), sp);
        }
        // getArguments() must be non-null, so the activity's bundle with "timeStr" is required.
        timeStr = getArguments().getString("timeStr");
        initView(view);
        // The request starts as the view is built, so every new instance of this tab loads its
        // data again.
        listProductYear();
        return view;
    }

    private void initView(View view){
        mLaychart = (LinearLayout)view.findViewById(R.id.lay_chart);
    }

    /**
     * Removing old views first keeps one chart at most, and an empty mList leaves the slot blank.
     */
    private void renderChart(int type){
        int w = DensityUtil.dip2px(getActivity(), 300);
        int h = DensityUtil.dip2px(getActivity(), 420);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(w,h);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);

        mLaychart.removeAllViews();
        if (mList.size() > 0){
            // The chart receives the merged and reversed mList.
            DountChart01View barChart01 = new DountChart01View(getActivity(),mList);
            mLaychart.addView(barChart01,parms);
        }
    }

    private void listProductYear(){
        mProgressDialog = getProgressDialog(R.string.loading);
        // Touching outside the dialog does not close it while the request runs.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // SHOPID defaults to 0, and timeStr must parse as an int.
        String url = CountUrlUtil.getListProductYearUrl(sp.getInt("SHOPID", 0),Integer.parseInt(timeStr),(short)0);
        httpGetRequest(url,CountUrlUtil.API_LIST_PRODUCT_YEAR);
    }

    @Override
    public void httpResponse(String response, int key) {
        super.httpResponse(response, key);
        switch (key) {
            case CountUrlUtil.API_LIST_PRODUCT_YEAR:
                yearProductHandler(response);
                break;
            default:
                break;
        }
    }

    private void yearProductHandler(String response){
        List<ShopProductSaleStat> list = null;
        try{
            Type type = new TypeToken<List<ShopProductSaleStat>>(){}.getType();
            // A malformed reply is caught and leaves list null, so nothing is merged.
            list = new Gson().fromJson(response, type);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(list != null && list.size() > 0){
            // Only rows not already present by equals are appended, e.g. mList [A] and reply [A,B]
            // give [A,B].
            if(!mList.containsAll(list)){
                list.removeAll(mList);
                mList.addAll(list);
            }
        }
        // A reply arriving after the fragment detaches skips both the reverse and the redraw,
        // since drawing needs getActivity() for the size conversion and the chart.
        if (null != getActivity()){
            Collections.reverse(mList);
            renderChart(2);
        }

    }
}
