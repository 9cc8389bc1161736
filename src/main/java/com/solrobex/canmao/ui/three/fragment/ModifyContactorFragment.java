/*
 * Lets the user edit the shop's contact name, prefilled from the stored "VARSTR" preference, and
 * posts it to the same endpoint the contact phone screen uses. The back button shows the alert
 * tips only when the field differs from the stored value. The modify button reads the field,
 * validates it, and submits the new name together with the stored phone, shop id and creator
 * fields. sp must be set in onCreateView before initView reads it. A successful response shows a
 * toast and finishes the activity.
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

public class ModifyContactorFragment extends BaseFragment {

	private EditText contactorET;
	private String contactorStr;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_contactor, null);
		if (getActivity() != null) {
			// initView reads sp immediately after, so it must be set before that call.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		
		initView(view);
		
		return view;
	}
	
	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.contactor);
		Drawable icon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, icon, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// contactorStr starts null, so it is refreshed from the field before equals is
				// called on it.
				initStr();
				if (!contactorStr.equals(sp.getString("VARSTR", ""))) {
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
					modifyContactor();
				}
			}
		});
	}
	
	private void initView(View view) {
		contactorET = (EditText) view.findViewById(R.id.contactor_et);
		contactorET.setText(sp.getString("VARSTR", ""));
		// Places the cursor after the prefilled name.
		contactorET.setSelection(sp.getString("VARSTR", "").length());
	}
	
	private void initStr() {
		contactorStr = CommonMethod.getETText(contactorET);
	}
	
	/**
	 * The checks run in order: empty, then longer than 20 characters, then unchanged. An unchanged
	 * name finishes the activity without a request. For example, a 21-character name shows the
	 * fixed length toast and returns false.
	 */
	private boolean check() {
		boolean flag = false;
		
		if (contactorStr.length() == 0) {
			ToastUtil.showShort(getActivity(), R.string.contactor_not_null);
		} else if (contactorStr.length() > 20) {
			ToastUtil.showShort(getActivity(), "联系人长度过长");
		} else if (contactorStr.equals(sp.getString("VARSTR", ""))){
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			flag = true;
		}
		
		return flag;
	}
	
	private void modifyContactor() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// Shares the endpoint and action code API_MODIFY_CONTACTOR with the contact phone screen.
		httpPostRequest(ShopUrlUtil.getModifyContactorUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_CONTACTOR);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Only the name comes from the field; the phone comes from the stored TELEPHONE value, so
		// the phone is kept as it is.
		params.put("contacter", contactorStr);
		params.put("telephone", sp.getString("TELEPHONE", ""));
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case ShopUrlUtil.API_MODIFY_CONTACTOR:
			// Nothing is shown or finished if the fragment is detached when the response arrives.
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.save_success);
				getActivity().finish();
			}
			break;
		}
	}
}
