/*
 * Shows a platform month's product sales as a chart. onCreateView reads timeStr and num, shows a
 * loading dialog and requests the month's product statistics at once. httpResponse passes the
 * reply to monthProductHandler, which merges it into mList, reverses it and calls renderChart(2)
 * while the fragment is attached. renderChart replaces whatever the layout held with a
 * DountChart01View built over mList.
 */
package com.solrobex.canmao.ui.four.newversion;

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
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.xchats.DountChart01View;
import com.solrobex.canmao.utils.xchats.ProductPieChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 平台月统计 销售额图表 界面
 *
 */
public class PlatformMonthProductPicFragment extends BaseFragment {

    private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();            // 集合，初始化数据
    private String timeStr;
    /**
     * Read from the arguments; getInt returns 0 when the key is absent.
     */
    private int num = -1;

    private LinearLayout mLaychart = null;
    private int mMoveHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_product_pic, null);
        if (getActivity() != null) {
            sp = CommonMethod.initSharedPreferences(getActivity(), sp);
        }
        timeStr = getArguments().getString("timeStr");        // 上个界面传入的时间
        num = getArguments().getInt("num");
        initView(view);
        // Data loads on every view creation, and the activity makes a new fragment on each tab
        // switch, so each visit fetches the data again.
        listProductMonth();
        return view;
    }

    private void initView(View view) {
        mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
    }

    /**
     * 渲染图表
     *
     * @param type
     */
    private void renderChart(int type) {
        // The box is 300 by 420 dp in pixels, narrower than the 320 dp order charts, and centred
        // in the parent.
        int s_w = DensityUtil.dip2px(getActivity(), 300f);
        int s_h = DensityUtil.dip2px(getActivity(), 420f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                s_w, s_h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The old chart is removed first so renders do not stack; an empty mList leaves nothing
        // drawn.
        mLaychart.removeAllViews();
        ProductPieChartView chartView;
        DountChart01View chartView2;

        if (mList.size() > 0) {
            chartView = new ProductPieChartView(getActivity(), type, mMoveHeight, mList);
            chartView2 = new DountChart01View(getActivity(), mList);
            mLaychart.addView(chartView2, params);
        }

    }

    /**
     * 月商品统计图表
     */
    private void listProductMonth() {
        mProgressDialog = getProgressDialog(R.string.loading);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // The month must come out of TimeUtil as an int string, or parseInt throws before any
        // request is sent.
        httpGetRequest(CountUrlUtil.getListProductMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)), CountUrlUtil.Platform), CountUrlUtil.API_LIST_PRODUCT_MONTH);
    }

    @Override
    public void httpResponse(String result, int action) {
        super.httpResponse(result, action);
        switch (action) {
            case CountUrlUtil.API_LIST_PRODUCT_MONTH:        // 月商品统计图表
                monthProductHandler(result);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void monthProductHandler(String result) {
        List<ShopProductSaleStat> list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(result, new TypeToken<List<ShopProductSaleStat>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            // Items equal to ones already held are skipped, so a repeated reply adds nothing.
            if (!mList.containsAll(list)) {
                list.removeAll(mList);
                mList.addAll(list);
            }
        }
        if (getActivity() != null) {
            // The chart receives mList in reversed order; for example, a first reply a, b, c is
            // drawn as c, b, a.
            Collections.reverse(mList);
            // 渲染 月销售额图
            renderChart(2);
        }

    }

}
