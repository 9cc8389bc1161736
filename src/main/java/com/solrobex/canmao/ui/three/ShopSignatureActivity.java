/*
 * Lets the user edit the shop's signature text, which starts as the value read from sp under
 * VARSTR, and posts it to the server. The back button in the top bar reads the editor and shows an
 * alert instead of leaving when the text differs from the stored value. The modify button reads
 * the editor, validates the text and posts it with the shop and creator ids. When the reply for
 * this request's action code arrives, httpOnSuccess shows a toast and closes the screen.
 */
package com.solrobex.canmao.ui.three;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

public class ShopSignatureActivity extends BaseActivity {
	
	private EditText shopSignatureET;
	/**
	 * Holds the editor text as of the last initStr call. Both top-bar listeners call initStr
	 * first, so they compare the current contents and not an older copy.
	 */
	private String shopSignatureStr = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_signature);
		// sp must be set before initTop and initView run: initView reads VARSTR at once, and the
		// listeners read it later.
		sp = CommonMethod.initSharedPreferences(ShopSignatureActivity.this, sp);
		
		initTop();
		initView();
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.shop_signature);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
					
			@Override
			public void hit() {
				initStr();
				// Unsaved edits: a stored "Fresh noodles" and an edited "Fresh noodles daily"
				// differ, so the alert appears and the screen stays open.
				if (!shopSignatureStr.equals(sp.getString("VARSTR", ""))) {
					showAlertTips();
				} else {
					onBackPressed();
				}
			}
		});
		
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if (check()) {
					modifyShopSignature();
				}
			}
		});
	}
	
	private void initView() {
		shopSignatureET = (EditText) findViewById(R.id.shop_signature_et);
		shopSignatureET.setText(sp.getString("VARSTR", ""));
		// Puts the cursor after the last character of the stored text.
		shopSignatureET.setSelection(sp.getString("VARSTR", "").length());
	}
	
	private void initStr() {
		shopSignatureStr = CommonMethod.getETText(shopSignatureET);	
	}
	
	/**
	 * Returns true only for text that is non-empty and differs from VARSTR. Empty text shows a
	 * toast, and unchanged text closes the screen. In both of those cases the method returns
	 * false, so nothing is posted.
	 */
	private boolean check() {
		boolean isCheckOk = false;
		if (shopSignatureStr.length() == 0) {
			ToastUtil.showShort(ShopSignatureActivity.this, R.string.shop_signature_fit);
		}
		else if (shopSignatureStr.equals(sp.getString("VARSTR", ""))) {
			// unchanged signature: nothing to submit
			finish();
		} else {
			isCheckOk = true;
		}
		
		
		return isCheckOk;
	}
	
	private void modifyShopSignature() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// API_MODIFY_SHOP_SIGNATURE is the action code httpOnSuccess uses to recognise this request's reply.
		httpPostRequest(ShopUrlUtil.getModifyShopSignatureUrl(),
				getRequestParams(), ShopUrlUtil.API_MODIFY_SHOP_SIGNATURE);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// A missing id defaults to 0 and is sent as the string "0".
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("shopBrief", shopSignatureStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		// Only the signature action is handled here; any other code is left to super.
		switch (action) {

		case ShopUrlUtil.API_MODIFY_SHOP_SIGNATURE:
			ToastUtil.showShort(ShopSignatureActivity.this, R.string.save_success);
            finish();
            break;
			
		default:
			break;
		}
	}

}
