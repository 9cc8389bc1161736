/*
 * Edits a sale quantity that defaults to 1 and returns it as text with RESULT_3000 in the
 * SALENUMBER extra. The field is pre-filled from the SALENUMBER preference, and back warns through
 * showAlertTips only for a changed value. Modify validates with check() before it clears the
 * preference and finishes.
 */
package com.solrobex.canmao.ui.second;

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

public class SaleNumberActivity extends BaseActivity {
	
	private EditText saleNumberET;
	
	private String saleNumberStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_number);
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTop();
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.sale_number);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				// The default "1" and an empty field both count as unchanged, so either leaves
				// without the alert.
				if(saleNumberStr.length()!=0 && !"1".equals(saleNumberStr)){
					showAlertTips();
				}else{
					onBackPressed();
				}
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if(check()){
					// The stored quantity is reset to empty, so on the next visit the field falls
					// back to "1".
					sp.edit().putString("SALENUMBER", "").commit();
					Intent intent = new Intent();
					intent.putExtra("SALENUMBER", saleNumberStr);;
					setResult(Constant.RESULT_3000, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		saleNumberET = (EditText)findViewById(R.id.sale_number_et);
		// With no stored value the field starts at "1" with the cursor after it.
		if(sp.getString("SALENUMBER", "").length()==0){
			saleNumberET.setText("1");
			saleNumberET.setSelection("1".length());
		}else{
			saleNumberET.setText(sp.getString("SALENUMBER", ""));
			saleNumberET.setSelection(sp.getString("SALENUMBER", "").length());
		}
	}
	
	private void initStr() {
		saleNumberStr = CommonMethod.getETText(saleNumberET);
	}
	
	private boolean check(){
		if(saleNumberStr.length()==0 || "0".equals(saleNumberStr)){
			ToastUtil.showShort(SaleNumberActivity.this, R.string.sale_number_fit);
			return false;
		}else{
			// Compared as a number with 100 as the inclusive upper bound: "100" passes, while
			// "101" and "150.5" are rejected; "0" was already refused above.
			if(Double.valueOf(saleNumberStr)>100){
				ToastUtil.showShort(SaleNumberActivity.this, R.string.sale_number_fit_100);
				return false;
			}
		}
		
		return true;
	}
}
