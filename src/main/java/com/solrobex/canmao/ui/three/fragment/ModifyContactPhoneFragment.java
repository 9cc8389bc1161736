/*
 * Lets the user edit the shop's contact phone, prefilled from the stored "VARSTR" preference, and
 * posts it to the contactor endpoint. The back button compares the field with that stored value
 * and shows the alert tips only when they differ. The modify button reads the field, runs check(),
 * and submits only when check() returns true. The request also resends the stored contact name,
 * shop id and creator fields, so sp must be set in onCreateView before initView or either button
 * uses it. A successful response shows a toast and finishes the host activity.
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
import com.solrobex.canmao.utils.ValidateData;
import com.loopj.android.http.RequestParams;

public class ModifyContactPhoneFragment extends BaseFragment {

	private EditText contactPhoneET;
	private String contactPhoneStr;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_contact_phone, null);
		if (getActivity() != null) {
			// sp is set only when an activity is attached; initView reads it right after, so this
			// must run first.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		
		initView(view);
		
		return view;
	}
	
	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.contact_phone);
		Drawable icon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, icon, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// contactPhoneStr starts null, so it is read from the field before equals is
				// called on it.
				initStr();
				// For example, with "VARSTR" holding 13800000000 and the field edited to
				// 13900000000, the alert is shown; if the field is unchanged, the screen goes back
				// directly.
				if (!contactPhoneStr.equals(sp.getString("VARSTR", ""))) {
					showAlertTips();
				} else {
					if (getActivity() != null) {
						getActivity().onBackPressed();
					}
				}
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if (check()) {
					modifyContactPhone();
				}
			}
		});
	}
	
	private void initView(View view) {
		contactPhoneET = (EditText) view.findViewById(R.id.contact_phone_et);
		contactPhoneET.setText(sp.getString("VARSTR", ""));
		// Puts the cursor at the end of the prefilled text, using the length of the same stored
		// string.
		contactPhoneET.setSelection(sp.getString("VARSTR", "").length());
	}
	
	private void initStr() {
		contactPhoneStr = CommonMethod.getETText(contactPhoneET);
	}
	
	/**
	 * The checks run in order: empty, then ValidateData.isMobile, then unchanged. Each of the
	 * first two shows a toast, and an unchanged number finishes the activity without sending
	 * anything. Only a non-empty, valid and changed number returns true.
	 */
	private boolean check() {
		boolean flag = false;
		
		if (contactPhoneStr.length() == 0) {
			ToastUtil.showShort(getActivity(), R.string.contact_phone_not_null);
		} else if (!ValidateData.isMobile(contactPhoneStr)) {
			ToastUtil.showShort(getActivity(), R.string.contact_phone_not_fit);
		} else if (contactPhoneStr.equals(sp.getString("VARSTR", ""))){
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			flag = true;
		}
		
		return flag;
	}
	
	private void modifyContactPhone() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// API_MODIFY_CONTACTOR is the action code matched in httpOnSuccess. The contact-name screen uses the same
		// code and URL.
		httpPostRequest(ShopUrlUtil.getModifyContactorUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_CONTACTOR);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// A missing SHOPID is sent as "0".
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// The endpoint takes name and phone together, so the stored contact name is resent
		// unchanged while only the phone is updated.
		params.put("contacter", sp.getString("CONTACTER", ""));
		params.put("telephone", contactPhoneStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		// Only API_MODIFY_CONTACTOR is handled here; other action codes get only the base class
		// handling.
		switch (action) {
		case ShopUrlUtil.API_MODIFY_CONTACTOR:
			// With no attached activity, neither the toast nor finish happens.
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.save_success);
				getActivity().finish();
			}
			break;
		}
	}
}
