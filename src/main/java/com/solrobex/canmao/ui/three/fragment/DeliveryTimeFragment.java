/*
 * Lets the user pick one or more delivery periods from the static DeliveryTime.mList and posts
 * them together with the shop's other delivery settings. initView clears every ReserveTime and
 * DeliveryTime flag, then passes the stored DELIVERYPERIODS string to CommonMethod.showTimes when
 * that string is non-empty. Tapping a row toggles only that row. On modify, initStr joins the
 * kinds of the checked rows, check rejects an empty selection, and the request resends the amounts
 * and range from sp alongside the new periods.
 */
package com.solrobex.canmao.ui.three.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DeliveryTimeAdapter;
import com.solrobex.canmao.model.DeliveryTime;
import com.solrobex.canmao.model.ReserveTime;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.XListView;

public class DeliveryTimeFragment  extends BaseFragment {
	
	private XListView xListView;
	private DeliveryTimeAdapter mAdapter;
	private DeliveryTime mDeliveryTime;
	/**
	 * Comma-separated kinds built by initStr. An empty string means no row is checked.
	 */
	private String deliveryTimeStr = ""; 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.delivery_time, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		initTop(view);
		initView(view);
		
		return view;
	}
	
	private void initTop(View parent) {
		initTopBar(parent);
		initCenterTV(R.string.delivery_time);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
					
			@Override
			public void hit() {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
		
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if (check()) {
					modifyDeliveryTime();
				}
			}
		});
	}
	
	private void initView(View parent) {
		String deliveryPeriodsStr = sp.getString("DELIVERYPERIODS", "");
		
		for (ReserveTime reserveTime : ReserveTime.mList) {
			reserveTime.isChecked = false;
		}
		
		// Flags persist in the static list between visits, so they are reset before the stored
		// periods are applied.
		for (DeliveryTime deliveryTime : DeliveryTime.mList) {
			deliveryTime.isChecked = false;
		}
		if (deliveryPeriodsStr.length() != 0 && deliveryPeriodsStr != null) {
			// Called after both resets, so those resets cannot undo whatever it does.
			CommonMethod.showTimes(deliveryPeriodsStr);
		}
		
		xListView = (XListView) parent.findViewById(R.id.xlistview);
		mAdapter = new DeliveryTimeAdapter(getActivity(), DeliveryTime.mList,
				new ClickCallBackListener() {

					@Override
					public void click(int position) {
						// Multiple selection: unlike the reservation list, the other rows keep
						// their flags when one row is tapped.
						mDeliveryTime = DeliveryTime.mList.get(position);
						
						if (mDeliveryTime.isChecked) {
							mDeliveryTime.isChecked = false;
						} else {
							mDeliveryTime.isChecked = true;
						}
						
						mAdapter.notifyDataSetChanged();
					}
				});
		xListView.setAdapter(mAdapter);
	}
	
	// joins the kinds of all checked delivery times with commas
	private void initStr() {
		// Reset on each call, so repeated modify taps do not append to the previous result.
		deliveryTimeStr = "";
		for (DeliveryTime deliveryTime : DeliveryTime.mList) {
			if (deliveryTime.isChecked) {
				deliveryTimeStr +=  (deliveryTime.kind + ",");
			}
		}
		// For example, checked kinds 1 and 3 build "1,3,", which is trimmed to "1,3".
		if (deliveryTimeStr.endsWith(",")) {
			deliveryTimeStr = deliveryTimeStr.substring(0, deliveryTimeStr.length() - 1);
		}
		
	}
	
	/**
	 * Returns false and shows a toast when no period is checked.
	 */
	private boolean check() {
		boolean isCheckOk = false;
		
		if (deliveryTimeStr.length() == 0) {
			ToastUtil.showShort(getActivity(), R.string.least_time_fit);
		} else {
			isCheckOk = true;
		}
		
		return isCheckOk;
		
	}
		
	private void modifyDeliveryTime() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// API_MODIFY_DELIVERY is also used by FeeFragment and FreeFeeFragment, which post to the same URL. Each
		// fragment handles the reply only for its own request.
		httpPostRequest(ShopUrlUtil.getModifyDeliveryUrl(),
				getRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// The stored amounts pass through CommonMethod.toMultiplication100 before sending. Range,
		// amount and fee are resent from sp, so the request carries the full delivery settings and
		// only the periods come from this screen.
		params.put("minDeliveryAmount",
				CommonMethod.toMultiplication100(sp.getString("MINDELIVERYAMOUNT", "")));
		params.put("deliveryRange", sp.getString("DELIVERYRANGE", ""));
		params.put("deliveryPeriods", deliveryTimeStr);
		params.put("deliveryFee", CommonMethod.toMultiplication100(sp.getString("DELIVERYFEE", "")));
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {

		// Shows a success toast, then closes the host activity.
		case ShopUrlUtil.API_MODIFY_DELIVERY:
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.save_success);
				getActivity().finish();
			}
            break;
			
		default:
			break;
		}
	}

}
