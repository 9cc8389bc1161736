/*
 * Lists a year's per-product sales statistics in a pull-to-refresh XListView. initView binds a
 * DayProductAdapter over mList, registers this fragment as the refresh listener and starts a
 * refresh. onRefresh clears the rows, resets currentPage and requests the product-year endpoint.
 * httpResponse routes the reply to yearProductHandler, which merges new rows, calls
 * CommonMethod.onLoad on the list and notifies the adapter.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayProductAdapter;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class YearProductDetailFragment extends BaseFragment implements IXListViewRefreshListener{

    private String timeStr;
    private DayProductAdapter mAdapter;
    /**
     * Handed to the adapter; each change to it here is followed by notifyDataSetChanged.
     */
    private List<ShopProductSaleStat> mList = new ArrayList<>();
    private XListView xListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_product_detail, null);
        if (null != getActivity()){
            sp = CommonMethod.initSharedPreferences(getActivity(), sp);
        }
        // Requires arguments holding "timeStr", or this line throws NullPointerException.
        timeStr = getArguments().getString("timeStr");
        initView(view);
        return view;
    }

    private void initView(View view){
        xListView = (XListView)view.findViewById(R.id.xlistview);
        mAdapter = new DayProductAdapter(getActivity(), mList,null);
        xListView.setAdapter(mAdapter);
        // This fragment's onRefresh is the callback passed in here.
        xListView.setPullRefreshEnable(this);
        xListView.startRefresh();
    }

    private void listProductYear(){
        // SHOPID defaults to 0, and a non-numeric timeStr throws NumberFormatException before any
        // request is sent.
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
            list = new Gson().fromJson(response, type);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Because onRefresh empties mList first, a refresh replaces the rows; duplicates by equals
        // are never appended twice.
        if(list != null && list.size() > 0){
            if(!mList.containsAll(list)){
                list.removeAll(mList);
                mList.addAll(list);
            }
        }
        // Runs on every reply, including one that failed to parse or came back empty.
        CommonMethod.onLoad( xListView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if(mList != null){
            // Clearing and notifying before the request blanks the list while the reload is
            // pending.
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // currentPage is a BaseFragment field reset to 1 on each refresh.
        currentPage = 1;
        listProductYear();
    }

}
