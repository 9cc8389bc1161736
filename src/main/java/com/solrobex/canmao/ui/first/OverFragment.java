/*
 * Lists a shop's ended orders in a paged pull-to-refresh list and lets the merchant cancel an
 * order or call the buyer from a row. Pull-to-refresh resets to page 1 and refetches, pull-up
 * fetches the next page until maxPage, and every list reply is merged into mList, which the
 * adapter is built over. Row callbacks store the chosen order id or phone number in fields, a
 * popup then picks a reason, and the request builders read those fields plus the creator and shop
 * saved in preferences. A successful cancel restarts the refresh so the list reloads from page 1.
 */
package com.solrobex.canmao.ui.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.OverAdapter;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.DoubleCallBackListener;
import com.solrobex.canmao.utils.OrderUrlUtil;
import com.solrobex.canmao.utils.PopCancelOrderDialog;
import com.solrobex.canmao.utils.PopDialog;
import com.solrobex.canmao.utils.PopOrderDialog;
import com.solrobex.canmao.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单
 */
public class OverFragment extends BaseFragment implements IXListViewRefreshListener,
        IXListViewLoadMore {

    /**
     * 加载数据是用到
     */
    private OverAdapter mAdapter;
    /**
     * Filled only by orderHandler and emptied only by onRefresh; the adapter is built over this
     * list and notified after each reply.
     */
    private List<Order> mList = new ArrayList<Order>();
    private XListView xListView;
    /**
     * Last totalCount text from the server, kept only to compute maxPage.
     */
    private String totalCountStr = "1";
    private String dataJson;


    /**
     * Id of the order whose row last fired the state callback; both request builders send it, so
     * it must be set before a cancel or invalid request goes out.
     */
    private int orderId;

    private PopOrderDialog mPopOrderDialog;
    private PopDialog mPopDialog;
    private PopCancelOrderDialog mCancelOrderDialog;

    /**
     * Sent as invalidReason; holds the literal text "null" until a reason button sets it.
     */
    private String invalidResonStr = "null";
    private String mobilePhoneStr = "";

    /**
     * Sent as cancelledReason; a confirmed cancel choice sets it just before the parameters are
     * built.
     */
    private String cancelResonStr = "null";

    private Order order;


    /**
     * sp and the popups are set before initView, so they exist when the refresh that initView
     * starts reaches listOrderByState and the row callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.over_fragment, null);
        if (getActivity() != null) {
            sp = CommonMethod.initSharedPreferences(getActivity(), sp);
            mPopOrderDialog = new PopOrderDialog(getActivity(), onClickListener);
            mCancelOrderDialog = new PopCancelOrderDialog(getActivity(), onClickListener2);
        }
        initView(view);
        return view;
    }

    private void initView(final View view) {
        xListView = (XListView) view.findViewById(R.id.xlistview);
        mAdapter = new OverAdapter(getActivity(), mList, new DoubleCallBackListener() {
            @Override
            public void state(int position) {
                // Records the row's order id before the popup opens, because the cancel request
                // reads orderId later, not the position.
                orderId = mList.get(position).orderId;
                mCancelOrderDialog.showAtLocation((View) view.findViewById(R.id.main_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void call(int position) {
                // The dial popup is rebuilt on every call so it shows this row's number;
                // mobilePhoneStr keeps that number for the dial_btn handler.
                mobilePhoneStr = mList.get(position).mobilePhone;
                mPopDialog = new PopDialog(getActivity(),mobilePhoneStr,onClickListener);
                mPopDialog.showAtLocation((View) view.findViewById(R.id.main_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        xListView.setAdapter(mAdapter);
        xListView.setPullRefreshEnable(this);
        // 设置可以上拉加载更多数据
        xListView.setPullLoadEnable(this);
        // Begins a refresh as soon as the view exists; the refresh listener registered above is
        // this fragment's onRefresh, which loads page 1.
        xListView.startRefresh();
    }

    /**
     * popup 弹出点击后的相关操作
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Serves both the reason popup (btn1 to btn3) and the dial popup (dial_btn), since
            // both were built with this listener; each reason button sets invalidResonStr before
            // invalidOrder builds the parameters.
            switch (v.getId()) {
                case R.id.btn1:
                    invalidResonStr = "联系不到买家";
                    invalidOrder();
                    mPopOrderDialog.dismiss();
                    break;
                case R.id.btn2:
                    invalidResonStr = "买家不要了";
                    invalidOrder();
                    mPopOrderDialog.dismiss();
                    break;
                case R.id.btn3:
                    invalidResonStr = "商品质量有问题";
                    invalidOrder();
                    mPopOrderDialog.dismiss();
                    break;
                case R.id.dial_btn:
                    // Dials the number stored by the last call callback, then closes that popup.
                    CommonMethod.ActionCall(getActivity(), mobilePhoneStr);
                    mPopDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For the cancel popup, each reason first asks for confirmation; only the positive
            // button sets the reason, sends the cancel and closes the popup, while the negative
            // button closes just the alert.
            switch (v.getId()) {
                case R.id.btn1:
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.tips)
                            .setMessage("确定取消订单吗")
                            .setPositiveButton(R.string.tips_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            cancelResonStr = "缺货";
                                            cancelOrder();
                                            mCancelOrderDialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.tips_cancel, null).show();
                    break;
                case R.id.btn2:
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.tips)
                            .setMessage("确定取消订单吗")
                            .setPositiveButton(R.string.tips_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            cancelResonStr = "买家不要了";
                                            cancelOrder();
                                            mCancelOrderDialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.tips_cancel, null).show();
                    break;
                case R.id.btn3:
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.tips)
                            .setMessage("确定取消订单吗")
                            .setPositiveButton(R.string.tips_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            cancelResonStr = "超出送货范围";
                                            cancelOrder();
                                            mCancelOrderDialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.tips_cancel, null).show();
                    break;
                case R.id.dial_btn:
                    CommonMethod.ActionCall(getActivity(), mobilePhoneStr);
                    mPopDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 商家无效订单
     */
    private void invalidOrder() {
        // httpOnSuccess has no case for API_INVALID_ORDER, so unlike a cancel this request does
        // not trigger a reload.
        httpPostRequest(OrderUrlUtil.getInvalidOrderUrl(), getRequestParams(), OrderUrlUtil.API_INVALID_ORDER);
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));// 订单Id
        params.put("invalidReason", invalidResonStr);// 无效原因
        // Missing preference entries fall back to creator id 0 and an empty name rather than
        // failing.
        params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));// 创建人id
        params.put("creatorName", sp.getString("CREATORNAME", ""));// 创建人姓名
        return params;
    }


    /**
     * 商家取消订单
     */
    private void cancelOrder() {
        httpPostRequest(OrderUrlUtil.getCancelOrderUrl(), getCancelOrderRequestParams(), OrderUrlUtil.API_CANCEL_ORDER);
    }

    private RequestParams getCancelOrderRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));// 订单Id
        params.put("cancelledReason", cancelResonStr);// 取消原因
        params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));// 创建人id
        params.put("creatorName", sp.getString("CREATORNAME", ""));// 创建人姓名
        return params;
    }

    /**
     * 查询全部已结束订单
     */
    private void listOrderByState() {
        // Asks for page currentPage of the shop's ended orders; the action code routes the reply
        // through httpResponse to orderHandler.
        httpGetRequest(OrderUrlUtil.getListOrderEnded(sp.getInt("SHOPID", 0), currentPage, PAGE_SIZE), OrderUrlUtil.API_LIST_ORDER_ENDED);
    }

    @Override
    public void httpOnSuccess(int action) {
        super.httpOnSuccess(action);
        switch (action) {
            case OrderUrlUtil.API_CANCEL_ORDER:
                // Restarts the refresh, which clears mList and fetches page 1 again so the list
                // reflects the server after the cancel.
                xListView.startRefresh();
                ToastUtil.showShort(getActivity(), "取消订单成功");
                break;
        }
    }

    @Override
    public void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        switch (action) {
            case OrderUrlUtil.API_LIST_ORDER_ENDED:
                orderHandler(json);
                break;
        }
    }

    private void orderHandler(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            totalCountStr = jsonObject.getString("totalCount");
            dataJson = jsonObject.getString("data");
            // Rounds the page count up: with 25 orders and a PAGE_SIZE of 10, 25 / 10 = 2.5, so
            // maxPage becomes 3.
            maxPage = (int) Math.ceil((Float.parseFloat(totalCountStr) / PAGE_SIZE));
        } catch (JSONException e1) {
            // A malformed reply or a missing key leaves dataJson empty, so nothing is parsed or
            // added, and maxPage keeps its previous value.
            dataJson = "";
            e1.printStackTrace();
        }
        List<Order> list = null;
        try {
            if (dataJson.length() > 0) {
                // A Gson failure is caught below and leaves list null, which is handled like an
                // empty page.
                list = new Gson().fromJson(dataJson, new TypeToken<List<Order>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skips the merge when every returned order is already shown; otherwise drops those
        // already present and appends the rest, judged by Order's equals. If page 2 returns A and
        // B and mList already holds B, only A is appended.
        if (list != null && list.size() > 0 && !mList.containsAll(list)) {

            list.removeAll(mList);
            mList.addAll(list);

        }
        // Runs on every reply, including empty or unparsable ones, so the list's loading state
        // ends either way.
        CommonMethod.onLoad(xListView);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        if (mList != null) {
            // Clears in place and resets to page 1 before fetching, so the reply rebuilds the list
            // from the first page.
            mList.clear();
        }
        currentPage = 1;
        listOrderByState();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the check: with maxPage 3 and currentPage 3 it becomes 4, no
        // request is made and the no-more-data toast shows; it stays past maxPage until the next
        // refresh resets it.
        currentPage++;

        if (currentPage <= maxPage) {

            listOrderByState();

        } else {

            CommonMethod.onLoad(xListView);

            if (getActivity() != null) {
                ToastUtil.showShort(getActivity(), R.string.no_more_data);
            }
        }
    }

}
