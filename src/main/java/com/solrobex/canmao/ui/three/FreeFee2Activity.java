/*
 * Edits the minimum order amount that waives the delivery fee, starting from the value cached in
 * SharedPreferences under MINDELIVERYAMOUNT. Back compares the input with that cache and either
 * calls showAlertTips or closes. Modify runs check, empties the cache and returns the input with
 * result code Constant.RESULT_6000.
 */
package com.solrobex.canmao.ui.three;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;

/**
 * 免收配送费
 */
public class FreeFee2Activity extends BaseActivity {
	
	private EditText freeFeeET;
	
	/**
	 * Refreshed by initStr before every comparison, so it always matches the field's current text.
	 */
	private String freeFeeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.free_fee );
		
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		initTop();
		initView();
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.free_fee);
		Drawable backIcon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, backIcon, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if (!freeFeeStr.equals(sp.getString("MINDELIVERYAMOUNT", "")))
					showAlertTips();
				else
					finish();
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				
				if (check()) {
					// After the cache is emptied, the new amount exists only in the result Intent
					// extra MINDELIVERYAMOUNT.
					sp.edit().putString("MINDELIVERYAMOUNT", "" ).commit();
					
					Intent it = new Intent();
					it.putExtra("MINDELIVERYAMOUNT", freeFeeStr);
					setResult(Constant.RESULT_6000, it );
					
					finish();
				}
			}
		});
	}
	
	private void initView() {
		freeFeeET = (EditText) findViewById(R.id.free_fee_et );
		// A cached "0" is shown only as a hint, leaving the field empty; other values are
		// prefilled with the cursor placed after the last character.
		if ("0".equals(sp.getString("MINDELIVERYAMOUNT", ""))) {
			freeFeeET.setHint(sp.getString("MINDELIVERYAMOUNT", "") + "");
		} else {
			freeFeeET.setText(sp.getString("MINDELIVERYAMOUNT", "") + "");
			freeFeeET.setSelection(sp.getString("MINDELIVERYAMOUNT", "").length() );
		}
	}
	
	private void initStr() {
		freeFeeStr = CommonMethod.getETText(freeFeeET);
	}
	
	private boolean check() {
		// Empty input and "0" share the minimum-amount message. A lone dot, or a leading or
		// trailing dot, is rejected before parseFloat runs. Amounts above 10000 are refused, so
		// "10000" passes and "10000.5" fails. Input equal to the cached value closes the screen
		// without setting a result.
		if (freeFeeStr.length() == 0) {
			ToastUtil.showShort(this, R.string.min_delivery_fit );
			return false;
		} else if ("0".equals(freeFeeStr)) {
			ToastUtil.showShort(this, R.string.min_delivery_fit );
			return false;
		} else if (".".equals(freeFeeStr)) {
			ToastUtil.showShort(this, "请输入正确的金额" );
			return false;
		} else if (freeFeeStr.startsWith(".") || freeFeeStr.endsWith(".")) {
			ToastUtil.showShort(this, "不能以小数点开始或结尾" );
			return false;
		} else if (freeFeeStr.length() > 0 && Float.parseFloat(freeFeeStr) > 10000) {
			ToastUtil.showShort(this, R.string.product_price_fit_10000 );
			return false;
		} else if (freeFeeStr.equals(sp.getString("MINDELIVERYAMOUNT", ""))) {
			finish();
			return false;
		}
		
		return true;
	}
	
}
