/*
 * Edits a product name and hands it back to the calling screen. The field starts with the
 * PRODUCTNAME preference value. Back shows showAlertTips when the field has text and otherwise
 * leaves. Modify requires non-empty text, clears that preference and finishes with RESULT_1000,
 * putting the name in the PRODUCTNAME extra.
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

public class ProductNameActivity extends BaseActivity {
	
	private EditText productNameET;
	
	private String productNameStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_name);
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTop();
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.product_name);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if(productNameStr.length()!=0){
					showAlertTips();
				}else{
					onBackPressed();
				}
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// Reads the field again at tap time, since productNameStr is refreshed only by
				// initStr.
				initStr();
				if(check()){
					// Clearing the stored name means a later visit opens with an empty field; the
					// new name reaches the caller only through the Intent.
					sp.edit().putString("PRODUCTNAME", "").commit();
					Intent intent = new Intent();
					intent.putExtra("PRODUCTNAME", productNameStr);;
					setResult(Constant.RESULT_1000, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		productNameET = (EditText)findViewById(R.id.product_name_et);
		productNameET.setText(sp.getString("PRODUCTNAME", ""));
		// The cursor goes after the last character of the restored name.
		productNameET.setSelection(sp.getString("PRODUCTNAME", "").length());
	}
	
	private void initStr() {
		productNameStr = CommonMethod.getETText(productNameET);
	}
	
	private boolean check(){
		if(productNameStr.length()==0){
			ToastUtil.showShort(ProductNameActivity.this, R.string.product_name_fit);
			return false;
		}
		return true;
	}

}
