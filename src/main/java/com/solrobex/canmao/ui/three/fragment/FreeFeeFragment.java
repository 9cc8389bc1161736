/*
 * Edits the shop's minimum delivery amount, which starts as the integer stored in sp under
 * MINDELIVERYAMOUNT. The amount is posted with the fee, range and periods read unchanged from sp.
 * The modify button captures the editor text and sends it at once, with no validation step. On the
 * reply for API_MODIFY_DELIVERY, a non-empty amount is written back to MINDELIVERYAMOUNT, a toast
 * is shown and the host activity finishes.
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

public class FreeFeeFragment extends BaseFragment {
	
	private EditText freeFeeET;
	/**
	 * Set only by initStr, which runs before every request, so the reply handler reads the value
	 * that was sent.
	 */
	private String freeFeeStr;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.free_fee, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		initTop(view);
		initView(view);
		
		return view;
	}
	
	private void initTop(View parent) {
		initTopBar(parent);
		initCenterTV(R.string.free_fee);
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
				modifyDeliveryFee();
			}
		});
	}
	
	private void initView(View parent) {
		freeFeeET = (EditText) parent.findViewById(R.id.free_fee_et);
		freeFeeET.setText(String.valueOf(
				sp.getInt("MINDELIVERYAMOUNT", 0)));
		freeFeeET.setSelection(String.valueOf(
				sp.getInt("MINDELIVERYAMOUNT", 0)).length());
	}
	
	private void initStr() {
		freeFeeStr = CommonMethod.getETText(freeFeeET);	
	}
	
	private void modifyDeliveryFee() {
		
		// This posts to the same URL and with the same action code as FeeFragment and
		// DeliveryTimeFragment; here the reply is handled as an amount change.
		httpPostRequest(ShopUrlUtil.getModifyDeliveryUrl(),
				getRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Sent exactly as typed, which may be empty. The remaining fields come from sp, so the
		// request carries the full delivery settings.
		params.put("minDeliveryAmount", freeFeeStr);
		params.put("deliveryRange", sp.getString("DELIVERYRANGE", ""));
		params.put("deliveryPeriods", sp.getString("DELIVERYPERIODS", ""));
		// The fee is read with getInt, as FeeFragment stores it.
		params.put("deliveryFee", String.valueOf(sp.getInt("DELIVERYFEE", 0)));
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {

		case ShopUrlUtil.API_MODIFY_DELIVERY:
			if (getActivity() != null) {
				// Empty text skips the local write, so MINDELIVERYAMOUNT keeps its old value.
				// Typing "20" stores 20.
				if (freeFeeStr.length() != 0) {
					// commit writes before the activity finishes, so the next screen to read
					// MINDELIVERYAMOUNT sees the new value.
					sp.edit().putInt("MINDELIVERYAMOUNT", Integer.valueOf(freeFeeStr)).commit();
				}
				ToastUtil.showShort(getActivity(), R.string.modify_delivery_fee_success);
				getActivity().finish();
			}
            break;
			
		default:
			break;
		}
	}
}
