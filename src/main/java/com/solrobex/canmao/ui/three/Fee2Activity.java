/*
 * Edits the delivery fee as text, starting from the value cached in SharedPreferences under
 * DELIVERYFEE. Back compares the input with that cache and either calls showAlertTips or closes.
 * Modify runs check, empties the cache and returns the input to the caller with result code
 * Constant.RESULT_5000.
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
 * 配送费
 */
public class Fee2Activity extends BaseActivity {
	
	private EditText feeET;
	
	/**
	 * Filled by initStr right before each comparison or check, so it always reflects the current
	 * field text.
	 */
	private String feeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.fee );
		
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		initTop();
		initView();
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.delivery_fee);
		Drawable backIcon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, backIcon, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if (!feeStr.equals(sp.getString("DELIVERYFEE", "")))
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
					// The cache is emptied before returning, so the new fee travels only in the
					// result Intent under DELIVERYFEE.
					sp.edit().putString("DELIVERYFEE", "" ).commit();
					
					Intent it = new Intent();
					it.putExtra("DELIVERYFEE", feeStr);
					setResult(Constant.RESULT_5000, it );
					
					finish();
				}
			}
		});
	}
	
	private void initView() {
		feeET = (EditText) findViewById(R.id.fee_et );
		// A cached "0" becomes only a hint, so the field starts empty; any other value is
		// prefilled with the cursor at its end.
		if ("0".equals(sp.getString("DELIVERYFEE", ""))) {
			feeET.setHint(sp.getString("DELIVERYFEE", "") + "");
		} else {
			feeET.setText(sp.getString("DELIVERYFEE", "") + "");
			feeET.setSelection(sp.getString("DELIVERYFEE", "").length() );
		}
	}
	
	private void initStr() {
		feeStr = CommonMethod.getETText(feeET);
	}
	
	private boolean check() {
		// Text shapes are rejected before parseFloat runs: empty, "0", ".", and a leading or
		// trailing dot. For example, "12.5" passes while "10001" fails the limit. An unchanged
		// value closes the screen and returns false, so no result is set.
		if (feeStr.length() == 0) {
			ToastUtil.showShort(this, R.string.delivery_fee_fit );
			return false;
		} else if ("0".equals(feeStr)) {
			ToastUtil.showShort(this, R.string.delivery_fee_fit );
			return false;
		} else if (".".equals(feeStr)) {
			ToastUtil.showShort(this, "请输入正确的金额" );
			return false;
		} else if (feeStr.startsWith(".") || feeStr.endsWith(".")) {
			ToastUtil.showShort(this, "不能以小数点开始或结尾" );
			return false;
		} else if (feeStr.length() > 0 && Float.parseFloat(feeStr) > 10000) {
			ToastUtil.showShort(this, R.string.product_price_fit_10000 );
			return false;
		} else if (feeStr.equals(sp.getString("DELIVERYFEE", ""))) {
			finish();
			return false;
		}
		
		return true;
	}
	
}
