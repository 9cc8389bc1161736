/*
 * Edits a product price and returns it as text with RESULT_2000 in the PRODUCTPRICE extra. The
 * field is filled from the PRODUCTPRICE preference, and back asks through showAlertTips when the
 * field has text. Modify runs check() before it clears the preference and finishes.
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

public class ProductPriceActivity extends BaseActivity {
	
	private EditText productPriceET;
	
	private String productPriceStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_price);
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTop();
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.product_price);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if(productPriceStr.length()!=0){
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
					// On success the stored price is cleared; the entered value leaves only
					// through the result Intent.
					sp.edit().putString("PRODUCTPRICE", "").commit();
					Intent intent = new Intent();
					intent.putExtra("PRODUCTPRICE", productPriceStr);;
					setResult(Constant.RESULT_2000, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		productPriceET = (EditText)findViewById(R.id.product_price_et);
		// A stored "0" appears only as a hint, so the field opens empty and, left untouched, fails
		// check() as empty.
		if("0".equals(sp.getString("PRODUCTPRICE", ""))){
			productPriceET.setHint(sp.getString("PRODUCTPRICE", ""));
		}else{
			productPriceET.setText(sp.getString("PRODUCTPRICE", ""));
			productPriceET.setSelection(sp.getString("PRODUCTPRICE", "").length());
		}
	}
	
	private void initStr() {
		productPriceStr = CommonMethod.getETText(productPriceET);
	}
	
	private boolean check(){
		if(productPriceStr.length()==0){
			ToastUtil.showShort(ProductPriceActivity.this, R.string.product_price_fit);
			return false;
		}
		
		// Rules apply in order: empty, a lone dot, a leading or trailing dot, then a ceiling of
		// 10000. "12.5" and "10000" pass, "12." and ".5" fail the dot rule, and "10000.5" fails
		// the ceiling.
		if(".".equals(productPriceStr)){
			ToastUtil.showShort(ProductPriceActivity.this, "请输入正确的金额");
			return false;
		}else if(productPriceStr.startsWith(".") || productPriceStr.endsWith(".")){
			ToastUtil.showShort(ProductPriceActivity.this, "不能以小数点开始或结尾");
			return false;
		}else{
            if(Float.parseFloat(productPriceStr)>10000){
                ToastUtil.showShort(ProductPriceActivity.this, R.string.product_price_fit_10000);
                return false;
            }
        }
		
		return true;
	}
}
