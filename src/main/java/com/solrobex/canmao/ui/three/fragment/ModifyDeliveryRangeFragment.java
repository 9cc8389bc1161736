/*
 * Lets the user edit the shop's delivery range. The field is filled from the DELIVERYRANGE
 * preference. The right top-bar button reads the text, validates it and posts it through
 * BaseFragment's httpPostRequest. The post also resends the other delivery settings (minimum
 * amount, periods, fee) from the same preferences. The reply comes back to httpOnSuccess under the
 * request code given to httpPostRequest, which shows a toast and finishes the activity. sp is
 * assigned in onCreateView before initTop and initView, and both the field and the validation read
 * from it.
 */
package com.solrobex.canmao.ui.three.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

public class ModifyDeliveryRangeFragment extends BaseFragment{

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_delivery_range, null);
		if (getActivity() != null) {
			// This runs before initView, which prefills the field from sp on the next lines.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}

	private void initTop(View view){
		initTopBar(view);
		initCenterTV(R.string.delivery_range);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				if (getActivity()!=null) {
					getActivity().onBackPressed();
				}
			}});
		// initStr must run before check, because check and getRequestParams read the
		// deliveryRangeStr copy taken here, not the live field.
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			@Override
			public void hit() {
				initStr();
				if (check()) {
					modifyDeliveryRange();
				}
			}});

	}

	private EditText deliveryRangeET;
	private void initView(View view){
		deliveryRangeET = (EditText) view.findViewById(R.id.dilevery_range_et);
		deliveryRangeET.setText(sp.getString("DELIVERYRANGE", ""));
		// This puts the cursor after the prefilled text. For example, a stored range of five
		// characters places it at index 5.
		deliveryRangeET.setSelection(sp.getString("DELIVERYRANGE", "").length());
	}

	private String deliveryRangeStr;
	private void initStr(){
		deliveryRangeStr = CommonMethod.getETText(deliveryRangeET);
	}

	/**
	 * Returns true only for a non-empty value that differs from the stored one. An empty value
	 * shows a toast and returns false. An unchanged value finishes the activity and returns false.
	 * In both cases no request is sent.
	 */
	private boolean check(){
		boolean b = false;
		if (deliveryRangeStr.length()==0) {
			ToastUtil.showShort(getActivity(), R.string.delivery_range_fit);
		} else {
			if (deliveryRangeStr.equals(sp.getString("DELIVERYRANGE", ""))) {
				if (getActivity()!=null) {
					getActivity().finish();
				}
			} else {
				b = true;
			}
		}
		return b;
	}

	private void modifyDeliveryRange(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// While the post is pending, touching outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ShopUrlUtil.getModifyDeliveryUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY);
	}

	private RequestParams getRequestParams(){
		RequestParams param = new RequestParams();
		// A missing SHOPID or CREATORID defaults to 0 and is sent as "0". Missing strings are sent
		// empty.
		param.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Both amounts pass through CommonMethod.toMultiplication100 before sending, while the
		// range itself is sent exactly as typed.
		param.put("minDeliveryAmount", CommonMethod.toMultiplication100(sp.getString("MINDELIVERYAMOUNT", "")));
		param.put("deliveryRange", deliveryRangeStr);
		param.put("deliveryPeriods", sp.getString("DELIVERYPERIODS", ""));
		param.put("deliveryFee", CommonMethod.toMultiplication100(sp.getString("DELIVERYFEE", "")));
		param.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		param.put("creatorName", sp.getString("CREATORNAME", ""));
		return param;
	}

	public void httpOnSuccess(int requestCode) {
		super.httpOnSuccess(requestCode);
		switch (requestCode) {
		// API_MODIFY_DELIVERY must match the code passed in modifyDeliveryRange.
		case ShopUrlUtil.API_MODIFY_DELIVERY:
			// If the fragment has detached by the time the reply arrives, this guard skips both
			// the toast and the finish.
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
