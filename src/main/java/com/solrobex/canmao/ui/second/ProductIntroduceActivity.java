/*
 * Edits a product introduction and returns it to the caller. The field is pre-filled from the
 * PRODUCTINTRODUCE preference. Back calls showAlertTips when the field has text and leaves at once
 * when it is empty. Modify requires non-empty text, clears that preference and finishes with
 * RESULT_7000, putting the text in the PRODUCTINTRODUCE extra.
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

public class ProductIntroduceActivity extends BaseActivity {
	
	private EditText productIntroduceET;
	
	private String productIntroduceStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_introduce);
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTop();
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.product_introduce);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// initStr must run first so the length test sees what is on screen now, not a
				// value read earlier.
				initStr();
				if(productIntroduceStr.length()!=0){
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
					// The preference is emptied before returning, so the next visit opens blank;
					// the entered text travels only in the result Intent.
					sp.edit().putString("PRODUCTINTRODUCE", "").commit();
					Intent intent = new Intent();
					intent.putExtra("PRODUCTINTRODUCE", productIntroduceStr);;
					setResult(Constant.RESULT_7000, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		productIntroduceET = (EditText)findViewById(R.id.product_introduce_et);
		productIntroduceET.setText(sp.getString("PRODUCTINTRODUCE", ""));
		// Puts the cursor after the last character of the restored text.
		productIntroduceET.setSelection(sp.getString("PRODUCTINTRODUCE", "").length());
	}
	
	private void initStr() {
		productIntroduceStr = CommonMethod.getETText(productIntroduceET);
	}
	
	private boolean check(){
		if(productIntroduceStr.length()==0){
			ToastUtil.showShort(ProductIntroduceActivity.this, R.string.product_introduce_fit);
			return false;
		}
		return true;
	}
}
