/*
 * Lets the user edit the shop bulletin, which is sent to the server as buyTips and prefilled from
 * the VARSTR preference. The modify button copies the text and posts it only when it differs from
 * the stored value. httpOnSuccess then shows a toast and finishes on the API_MODIFY_BUY_TIPS
 * reply. The back button compares the current text with VARSTR. If they differ it calls
 * showAlertTips; otherwise it runs the normal back action.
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

public class ShopBulletinFragment extends BaseFragment{

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_bulletin, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}

	private void initTop(View view){
		initTopBar(view);
		initCenterTV(R.string.shop_bulletin);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				// The copy is refreshed here so the comparison below uses what is in the field
				// right now.
				initStr();
				// 判断内容是否被修改，修改弹窗提示
				if (!shopBulletinStr.equals(sp.getString("VARSTR", ""))) {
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
				// check and getRequestParams both read shopBulletinStr, so initStr has to run
				// first.
				initStr();
				if (check()) {
					modifyBuyTips();
				}
			}});

	}

	private EditText shopBulletinET;
	private void initView(View view){
		shopBulletinET = (EditText) view.findViewById(R.id.shop_bulletin_et);
		shopBulletinET.setText(sp.getString("VARSTR", ""));
		// This puts the cursor after the prefilled bulletin text, at an index equal to its length.
		shopBulletinET.setSelection(sp.getString("VARSTR", "").length());
	}

	private String shopBulletinStr = "";
	private void initStr(){
		shopBulletinStr = CommonMethod.getETText(shopBulletinET);
	}

	/**
	 * Unlike the other text screens, this check does not reject empty text. Only unchanged text is
	 * rejected, by finishing the activity and returning false.
	 */
	private boolean check(){
		boolean b = false;
		// For example, a stored "Open 9-5" and an empty field differ, so b becomes true and an
		// empty buyTips is posted, clearing the bulletin.
		if (shopBulletinStr.equals(sp.getString("VARSTR", ""))) {
			if (getActivity()!=null) {
				getActivity().finish();
			}
		} else {
			b = true;
		}
		return b;
	}

	private void modifyBuyTips(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// While the post is pending, touching outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// API_MODIFY_BUY_TIPS must match the case in httpOnSuccess.
		httpPostRequest(ShopUrlUtil.getModifyBuyTipsUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_BUY_TIPS);
	}

	private RequestParams getRequestParams(){
		RequestParams param = new RequestParams();
		// A missing SHOPID or CREATORID defaults to 0 and is sent as "0".
		param.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		param.put("buyTips", shopBulletinStr);
		param.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		param.put("creatorName", sp.getString("CREATORNAME", ""));
		return param;
	}

	public void httpOnSuccess(int requestCode) {
		super.httpOnSuccess(requestCode);
		switch (requestCode) {
		case ShopUrlUtil.API_MODIFY_BUY_TIPS:
			// If the reply arrives after the fragment detaches, the guard skips both the toast and
			// the finish.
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
