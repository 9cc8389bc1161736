/*
 * Lets the user pick one of three delivery modes, edit the delivery fee and minimum delivery
 * amount, and post them. select_state starts from the stored SHOWSTATE, and each mode row's
 * listener switches the tick icons and fee rows and resets the in-memory amounts. The fee rows
 * open Fee2Activity or FreeFee2Activity. Their returned values arrive in onActivityResult and are
 * written back to shared preferences, and onResume reloads both amounts from there through
 * initStr. The modify button validates by mode, and getRequestParams chooses which amounts to
 * send, passing them through toMultiplication100.
 */
package com.solrobex.canmao.ui.three.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.ui.three.Fee2Activity;
import com.solrobex.canmao.ui.three.FreeFee2Activity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

/** select_state: 1 free delivery, 2 delivery fee only, 3 delivery fee and minimum delivery amount */
public class ModifyDeliveryFeeFragment extends BaseFragment {

	private ImageView freeTickIV, alwaysTickIV, noAlwagsDileveryFeeIV;
	private RelativeLayout freeDileveryFeeLayout, alwagsDileveryFeeLayout;
	private RelativeLayout noAlwagsDileveryFeeLayout;

	private RelativeLayout fee1RlLayout;
	private RelativeLayout fee2RlLayout;
	private RelativeLayout tillDileveryDeeLayout;
	
	private TextView fee1SetTV, fee2SetTV;
	private TextView tillDileveryFeeSetTV;
	
	private LinearLayout toggleLayout;
	private LinearLayout fee1Layout, fee2Layout;
	
	private String minDeliveryAmountStr = "0";
	private String deliveryFeeStr = "0";
	/**
	 * The mode that will be submitted. It is 0 when SHOWSTATE is missing, and the modify button
	 * then sends nothing, since no branch matches 0.
	 */
	private int select_state = 0;
	/**
	 * The mode read at creation, used only to draw the initial tick and fee rows.
	 */
	private int showstate = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_delivery_fee, null);
		if (null != getActivity()) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		showstate = sp.getInt("SHOWSTATE", 0);
		select_state = showstate;
		// initItemView must run before initView, because free, alwags and noAlwags (called from
		// initView) use toggleLayout, fee1Layout and fee2Layout, which initItemView sets.
		initTop(view);
		initItemView(view);
		initView(view);
		return view;
	}

	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.delivery_fee);
		Drawable icon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, icon, new TopBarClickListener(){
			@Override
			public void hit() {
				if (null != getActivity()) {
					getActivity().onBackPressed();
				}
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener(){
			@Override
			public void hit() {
				// Mode 1 submits without validation; getRequestParams sends it as 0/0.
				if(select_state==1){
					modifyDeliveryFee();
				}else{
					// Modes 2 and 3 submit only after their own check passes; any other value does
					// nothing.
					if(select_state==2){
						if(alwaysCheck()){
							modifyDeliveryFee();
						}
					}else if(select_state==3){
						if(noAlwaysCheck()){
							modifyDeliveryFee();
						}
					}
				}
			}
		});
	}
	
	private void initView(View view){
		freeDileveryFeeLayout = ((RelativeLayout)view.findViewById(R.id.free_dilevery_fee_layout));
		alwagsDileveryFeeLayout = ((RelativeLayout)view.findViewById(R.id.alwags_dilevery_fee_layout));
		noAlwagsDileveryFeeLayout = ((RelativeLayout)view.findViewById(R.id.no_alwags_dilevery_fee_layout));
		
		freeTickIV = ((ImageView)view.findViewById(R.id.free_tick_imageview));
		alwaysTickIV = ((ImageView)view.findViewById(R.id.always_tick_imageview));
		noAlwagsDileveryFeeIV = ((ImageView)view.findViewById(R.id.no_always_tick_imageview));
		
		if(showstate == 1){
			free();
		}else if(showstate == 2){
			alwags();
		}else if(showstate == 3){
			noAlwags();
		}
		setListener();
	}
	
	private void setListener(){
		freeDileveryFeeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				select_state=1;
				free();
				// Free mode zeroes both amounts in memory, but the stored values are untouched, so
				// initStr on the next resume brings them back.
				minDeliveryAmountStr = "0";
				deliveryFeeStr = "0";
			}
		});
		alwagsDileveryFeeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				select_state=2;
				alwags();
				// The minimum stays "0" in mode 2; getRequestParams ignores it anyway outside mode
				// 3.
				minDeliveryAmountStr = "0";
				deliveryFeeStr = sp.getString("DELIVERYFEE", "");
			}
		});
		noAlwagsDileveryFeeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				select_state=3;
				noAlwags();
				// Mode 3 restores both stored amounts so they can be validated and sent.
				minDeliveryAmountStr = sp.getString("MINDELIVERYAMOUNT", "");
				deliveryFeeStr = sp.getString("DELIVERYFEE", "");
			}
		});
	}
	
	private void free(){
		// Hiding toggleLayout hides both fee rows at once.
		toggleLayout.setVisibility(View.GONE);
		freeTickIV.setVisibility(View.VISIBLE);
		alwaysTickIV.setVisibility(View.INVISIBLE);
		noAlwagsDileveryFeeIV.setVisibility(View.INVISIBLE);
	}
	
	private void alwags(){
		// Mode 2 shows only fee1Layout; mode 3 shows only fee2Layout. Exactly one tick is visible
		// in each of the three modes.
		toggleLayout.setVisibility(View.VISIBLE);
		fee1Layout.setVisibility(View.VISIBLE);
		fee2Layout.setVisibility(View.GONE);
		freeTickIV.setVisibility(View.INVISIBLE);
		alwaysTickIV.setVisibility(View.VISIBLE);
		noAlwagsDileveryFeeIV.setVisibility(View.INVISIBLE);
	}
	
	private void noAlwags(){
		toggleLayout.setVisibility(View.VISIBLE);
		fee1Layout.setVisibility(View.GONE);
		fee2Layout.setVisibility(View.VISIBLE);
		freeTickIV.setVisibility(View.INVISIBLE);
		alwaysTickIV.setVisibility(View.INVISIBLE);
		noAlwagsDileveryFeeIV.setVisibility(View.VISIBLE);
	}
	

	private void initItemView(View view) {
		toggleLayout = (LinearLayout) view.findViewById(R.id.toggle_layout);
		
		fee1Layout = (LinearLayout) view.findViewById(R.id.fee1_layout);
		fee2Layout = (LinearLayout) view.findViewById(R.id.fee2_layout);
		
		fee1RlLayout = ((RelativeLayout)view.findViewById(R.id.fee1_rl_layout));
		fee2RlLayout = ((RelativeLayout)view.findViewById(R.id.fee2_rl_layout));
		tillDileveryDeeLayout = ((RelativeLayout)view.findViewById(R.id.till_dilevery_fee_layout));
		
		fee1SetTV = (TextView) view.findViewById(R.id.fee1_set_tv);
		fee2SetTV = (TextView) view.findViewById(R.id.fee2_set_tv);
		tillDileveryFeeSetTV = (TextView) view.findViewById(R.id.till_dilevery_fee_set_tv);
		initItemState();
		setItemListener();
	}
	
	private void initItemState() {
		// Both fee labels show the same stored fee; an unset value shows only the currency sign.
		fee1SetTV.setText("￥" + sp.getString("DELIVERYFEE", ""));
		fee2SetTV.setText("￥" + sp.getString("DELIVERYFEE", ""));
		tillDileveryFeeSetTV.setText("￥" + sp.getString("MINDELIVERYAMOUNT", ""));
	}
	
	private void setItemListener() {
		fee1RlLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (null != getActivity()) {
					// Stores the current in-memory fee before opening Fee2Activity. Both fee rows
					// open the same editor with request code REQUEST_10000.
					sp.edit().putString("DELIVERYFEE", deliveryFeeStr).commit();
					startActivityForResult(CommonMethod.startForResult(getActivity(), Fee2Activity.class), Constant.REQUEST_10000);
				}
			}
		});
		fee2RlLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (null != getActivity()) {
					// The same as the first fee row: the in-memory fee is saved so the editor sees
					// it.
					sp.edit().putString("DELIVERYFEE", deliveryFeeStr).commit();
					startActivityForResult(CommonMethod.startForResult(getActivity(), Fee2Activity.class), Constant.REQUEST_10000);
				}
			}
		});
		tillDileveryDeeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (null != getActivity()) {
					sp.edit().putString("MINDELIVERYAMOUNT", minDeliveryAmountStr).commit();
					// Results from both editors arrive with request code REQUEST_10000 and are told apart
					// only by resultCode.
					startActivityForResult(CommonMethod.startForResult(getActivity(), FreeFee2Activity.class), Constant.REQUEST_10000);
				}
			}
		});
		
	}
	
	/**
	 * Reloads both amounts from storage. This overwrites in-memory values, including the zeros set
	 * by the mode listeners, so getRequestParams sends those zeros by the mode itself.
	 */
	private void initStr(){
		// Both the fee editor and the minimum-amount editor already store their returned values in
		// onActivityResult, so this reload keeps them.
		minDeliveryAmountStr = sp.getString("MINDELIVERYAMOUNT", "");
		deliveryFeeStr = sp.getString("DELIVERYFEE", "");
	}
	
	private boolean alwaysCheck(){
		boolean flag = false;
		
		// The test compares strings, so only "" and exactly "0" are rejected. For example, "0.0"
		// or "00" passes.
		if(deliveryFeeStr.length()==0 || "0".equals(deliveryFeeStr)){
			ToastUtil.showShort(getActivity(),R.string.delivery_fee_fit);
		}else{
			flag=true;
		}
		return flag;
	}
	
	private boolean noAlwaysCheck(){
		boolean flag=false;
		
		// The fee is checked before the minimum, so at most one toast is shown per press.
		if(deliveryFeeStr.length()==0 || "0".equals(deliveryFeeStr)){
			ToastUtil.showShort(getActivity(),R.string.delivery_fee_fit);
		}else{
			if(minDeliveryAmountStr.length()==0 || "0".equals(minDeliveryAmountStr)){
				ToastUtil.showShort(getActivity(),R.string.min_delivery_fit);
			}else{
				flag=true;
			}
		}
		return flag;
	}
	
	private void modifyDeliveryFee(){
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ShopUrlUtil.getModifyDeliveryUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY);
	}
	
	private RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Only mode 3 sends the entered minimum. For example, with select_state 2 and
		// minDeliveryAmountStr "15", toMultiplication100("0") is sent.
		params.put("minDeliveryAmount", CommonMethod.toMultiplication100(select_state == 3 ? minDeliveryAmountStr : "0"));
		// Range and periods are not edited here, so their stored values are resent as they are.
		params.put("deliveryRange", sp.getString("DELIVERYRANGE", ""));
		params.put("deliveryPeriods", sp.getString("DELIVERYPERIODS", ""));
		// Mode 1 sends a fee of "0" whatever deliveryFeeStr holds; modes 2 and 3 send the current
		// in-memory fee.
		params.put("deliveryFee", CommonMethod.toMultiplication100(select_state == 1 ? "0" : deliveryFeeStr));
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch(action){
		case ShopUrlUtil.API_MODIFY_DELIVERY:
			if (null != getActivity()) {
				ToastUtil.showShort(getActivity(), R.string.save_success);
				getActivity().finish();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display and again after each editor returns, replacing in-memory amounts
		// with the stored ones.
		initStr();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; the result code alone picks the value: RESULT_5000
		// carries the fee and RESULT_6000 the minimum amount.
		if (resultCode == Constant.RESULT_5000) {
			deliveryFeeStr = data.getStringExtra("DELIVERYFEE");
			// Both fee labels are updated, because fee1Layout and fee2Layout show the same fee.
			fee1SetTV.setText("¥"+deliveryFeeStr);
			fee2SetTV.setText("¥"+deliveryFeeStr);
			// Storing the value here stops the initStr call in onResume from reverting it.
			sp.edit().putString("DELIVERYFEE", deliveryFeeStr).commit();
		}
		if (resultCode == Constant.RESULT_6000) {
			minDeliveryAmountStr = data.getStringExtra("MINDELIVERYAMOUNT");
			tillDileveryFeeSetTV.setText("¥"+minDeliveryAmountStr);
			// The minimum amount is stored for the same reason, so the onResume reload keeps it.
			sp.edit().putString("MINDELIVERYAMOUNT", minDeliveryAmountStr).commit();
		}
	}
}
