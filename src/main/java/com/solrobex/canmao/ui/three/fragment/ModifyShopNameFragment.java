/*
 * Lets the user edit the shop name, prefilled from the VARSTR preference. The right top-bar button
 * copies the text, checks it, and posts the shop id, the new name and the creator details. The
 * reply reaches httpOnSuccess under API_MODIFY_SHOP_NAME, which shows a toast and finishes the
 * activity. Unlike the delivery range and pickup address screens, an unchanged name only shows a
 * toast and keeps the screen open.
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

public class ModifyShopNameFragment extends BaseFragment {

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_shop_name, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}

	private void initTop(View view){
		initTopBar(view);
		initCenterTV(R.string.shop_name);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				if (getActivity()!=null) {
					getActivity().onBackPressed();
				}
			}});
		// initStr copies the field into shopNameStr first, and both check and getRequestParams
		// read that copy.
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			@Override
			public void hit() {
				initStr();
				if (check()) {
					modifyShopName();
				}
			}});
	}

	private EditText shopNameET;
	private void initView(View view){
		shopNameET = (EditText) view.findViewById(R.id.shop_name_et);
		// ShopBulletinFragment prefills from the same VARSTR key. The name is compared against
		// this key again in check.
		shopNameET.setText(sp.getString("VARSTR", ""));
		// This places the cursor at the end of the prefilled name, at an index equal to its
		// length.
		shopNameET.setSelection(sp.getString("VARSTR", "").length());
	}

	private String shopNameStr;
	private void initStr(){
		shopNameStr = CommonMethod.getETText(shopNameET);
	}

	/**
	 * Returns true only for a non-empty name that differs from VARSTR. Empty or unchanged input
	 * shows a toast and returns false, and the screen stays open for another edit.
	 */
	private boolean check(){
		boolean b = false;
		if (shopNameStr.length()==0) { //店铺名不能为空
			ToastUtil.showShort(getActivity(), R.string.shop_name_not_null);
		} else {
			if (shopNameStr.equals(sp.getString("VARSTR", ""))) {
				ToastUtil.showShort(getActivity(), R.string.var_fit);
			} else {
				b = true;
			}
		}
		return b;
	}

	private void modifyShopName(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// While the request is in flight, touching outside the dialog does not close it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// API_MODIFY_SHOP_NAME must match the case in httpOnSuccess.
		httpPostRequest(ShopUrlUtil.getModifyShopNameUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_SHOP_NAME);
	}

	private RequestParams getRequestParams(){
		RequestParams param = new RequestParams();
		// A missing SHOPID or CREATORID defaults to 0 and is sent as the string "0".
		param.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		param.put("shopName", shopNameStr);
		param.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		param.put("creatorName", sp.getString("CREATORNAME", ""));
		return param;
	}

	public void httpOnSuccess(int requestCode) {
		super.httpOnSuccess(requestCode);
		switch (requestCode) {
		case ShopUrlUtil.API_MODIFY_SHOP_NAME:
			// If the fragment is detached when the reply arrives, the guard skips both the toast
			// and the finish.
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.modify_shop_name_success);
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}
}
