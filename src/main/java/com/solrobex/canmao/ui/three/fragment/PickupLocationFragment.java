/*
 * Lets the user edit the shop's pickup address, prefilled from the SHOPADDRESS preference. The
 * modify button copies the text, validates it, and posts the address together with the stored
 * pickup periods. httpOnSuccess handles the API_MODIFY_PICKUP reply by showing a toast and
 * finishing. The back button also copies the text first so it can tell whether the address was
 * edited. An edited address leads to showAlertTips; otherwise the normal back action runs.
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

public class PickupLocationFragment extends BaseFragment {

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pickup_location, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}

	private void initTop(View view){
		initTopBar(view);
		initCenterTV(R.string.pickup_location);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				// The copy is taken here so the comparison below sees the current field content
				// rather than whatever the last modify click stored.
				initStr();
				// 判断内容是否被修改，修改弹窗提示
				if (!pickupLocationStr.equals(sp.getString("SHOPADDRESS", ""))) {
					showAlertTips();
				} else {
					if (getActivity()!=null) {
						getActivity().onBackPressed();
					}
				}
			}});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			@Override
			public void hit() {
				// check and getRequestParams read pickupLocationStr, so it has to be refreshed
				// before either runs.
				initStr();
				if (check()) {
					modifyPickupLocation();
				}
			}});

	}

	private EditText pickupLocationET;
	private void initView(View view){
		pickupLocationET = (EditText) view.findViewById(R.id.pickup_location_et);
		pickupLocationET.setText(sp.getString("SHOPADDRESS", ""));
		// This puts the cursor after the prefilled address. For example, a 12-character address
		// sets it at index 12.
		pickupLocationET.setSelection(sp.getString("SHOPADDRESS", "").length());
	}

	private String pickupLocationStr;
	private void initStr(){
		pickupLocationStr = CommonMethod.getETText(pickupLocationET);
	}

	/**
	 * Returns true only for a non-empty address that differs from SHOPADDRESS. An empty one shows
	 * a toast; an unchanged one finishes the activity. Both return false and send nothing.
	 */
	private boolean check(){
		boolean b = false;
		if (pickupLocationStr.length()==0) { //提货地址不能为空
			ToastUtil.showShort(getActivity(), R.string.pickup_location_fit);
		} else {
			if (pickupLocationStr.equals(sp.getString("SHOPADDRESS", ""))) {
				if (getActivity()!=null) {
					getActivity().finish();
				}
			} else {
				b  = true;
			}
		}
		return b;
	}

	private void modifyPickupLocation(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// While the post is pending, touching outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// Shares the URL and code API_MODIFY_PICKUP with PickupTimeFragment. Both send address and periods
		// together, each taking the field it does not edit from preferences.
		httpPostRequest(ShopUrlUtil.getModifyPickupUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_PICKUP);
	}

	private RequestParams getRequestParams(){
		RequestParams param = new RequestParams();
		// A missing SHOPID or CREATORID defaults to 0 and is sent as "0".
		param.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		param.put("shopAddress", pickupLocationStr);
		param.put("pickupPeriods", sp.getString("PICKUPPERIODS", ""));
		param.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		param.put("creatorName", sp.getString("CREATORNAME", ""));
		return param;
	}

	public void httpOnSuccess(int requestCode) {
		super.httpOnSuccess(requestCode);
		switch (requestCode) {
		case ShopUrlUtil.API_MODIFY_PICKUP:
			// If the reply arrives after the fragment detaches, this guard makes it do nothing.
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
