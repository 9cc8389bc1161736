/*
 * Edits the shop's delivery fee, which starts as the integer stored in sp under DELIVERYFEE. The
 * fee is posted together with the other delivery settings read from sp. The modify button captures
 * the editor text and sends it at once, with no validation step. When the reply for
 * API_MODIFY_DELIVERY arrives, a non-empty fee is written back to DELIVERYFEE as an int, a toast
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

public class FeeFragment extends BaseFragment {
	
	private EditText feeET;
	/**
	 * Set only by initStr, which runs before every request, so the reply handler reads the value
	 * that was sent.
	 */
	private String feeStr;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fee, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		initTop(view);
		initView(view);
		
		return view;
	}
	
	private void initTop(View parent) {
		initTopBar(parent);
		initCenterTV(R.string.delivery_fee);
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
		feeET = (EditText) parent.findViewById(R.id.fee_et);
		// A missing key shows "0".
		feeET.setText(String.valueOf(
				sp.getInt("DELIVERYFEE", 0)));
		feeET.setSelection(String.valueOf(
				sp.getInt("DELIVERYFEE", 0)).length());
	}
	
	private void initStr() {
		feeStr = CommonMethod.getETText(feeET);	
	}
	
	private void modifyDeliveryFee() {
		
		// DeliveryTimeFragment and FreeFeeFragment use the same URL and action code. Here the
		// reply is handled as a fee change.
		httpPostRequest(ShopUrlUtil.getModifyDeliveryUrl(),
				getRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Unchanged settings are resent from sp, so the full delivery record travels with the new
		// fee.
		params.put("minDeliveryAmount", String.valueOf(sp.getInt("MINDELIVERYAMOUNT", 0)));
		params.put("deliveryRange", sp.getString("DELIVERYRANGE", ""));
		params.put("deliveryPeriods", sp.getString("DELIVERYPERIODS", ""));
		// Sent exactly as typed, which may be empty.
		params.put("deliveryFee", feeStr);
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
				// Empty text skips the local write, so DELIVERYFEE keeps its old value. Typing "5"
				// stores 5.
				if (feeStr.length() != 0) {
					// commit writes before the activity finishes, so the next screen to read
					// DELIVERYFEE sees the new value.
					sp.edit().putInt("DELIVERYFEE", Integer.valueOf(feeStr)).commit();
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
