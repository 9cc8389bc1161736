/*
 * Lets the user pick pickup periods from the entries of the static DeliveryTime.mList, shown in an
 * XListView through PickupTimeAdapter. initView clears the checked flags on both static lists.
 * When PICKUPPERIODS is non-empty, it passes that value to CommonMethod.showTimes before building
 * the adapter. A tap toggles an entry's flag. The modify button joins the kind values of the
 * checked entries into a comma-separated string and posts it with the stored shop address. The
 * checked state lives on shared static lists, so it outlives any one fragment instance, and
 * initStr reads it from there rather than from the views.
 */
package com.solrobex.canmao.ui.three.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.PickupTimeAdapter;
import com.solrobex.canmao.model.DeliveryTime;
import com.solrobex.canmao.model.ReserveTime;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.XListView;

public class PickupTimeFragment extends BaseFragment {

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pickup_time, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}

	private void initTop(View view){
		initTopBar(view);
		initCenterTV(R.string.pickup_time);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				if (getActivity()!=null) {
					getActivity().onBackPressed();
				}
			}});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			@Override
			public void hit() {
				// initStr rebuilds pickupTimeStr from the flags on every click, so check always
				// sees the current selection.
				initStr();
				if (check()) {
					modifyPickTime();
				}
				
			}});

	}

	private void initView(View view){
		String pickupPeriodsStr = sp.getString("PICKUPPERIODS", "");
		// Both static lists are reset because their flags stay set from any earlier use. Without
		// the reset, old selections would be displayed and sent.
		for (ReserveTime rt : ReserveTime.mList) {
			rt.isChecked = false;
		}
		for (DeliveryTime dt : DeliveryTime.mList) {
			dt.isChecked = false;
		}
		if (!(pickupPeriodsStr.length()==0||pickupPeriodsStr==null)) {
			// The order matters. The reset above comes first, so this call starts from lists with
			// nothing checked.
			CommonMethod.showTimes(pickupPeriodsStr);
		}
		xListView = (XListView) view.findViewById(R.id.xlistview);
		//点击GridView的事件
		ClickCallBackListener clickCallBackListener = new ClickCallBackListener() {
			@Override
			public void click(int position) {
				// position indexes DeliveryTime.mList directly, which is the same list the adapter
				// was given, so rows and flags stay aligned.
				mDeliveryTime = DeliveryTime.mList.get(position);
				if (mDeliveryTime.isChecked) {
					mDeliveryTime.isChecked = false;
				} else {
					mDeliveryTime.isChecked = true;
				}
				// The flag is already stored on the shared item, and this call only redraws the
				// rows so the new state shows.
				mAdapter.notifyDataSetChanged();
			}
		};
		//GridView适配器
		mAdapter = new PickupTimeAdapter(getActivity(), DeliveryTime.mList, clickCallBackListener);
		xListView.setAdapter(mAdapter);
	}

	private XListView xListView;
	private DeliveryTime mDeliveryTime;
	private PickupTimeAdapter mAdapter;
	private String pickupTimeStr = "";
	private void initStr(){
		// pickupTimeStr is cleared first, since += would otherwise append to the string left by a
		// previous click.
		pickupTimeStr = "";
		for (DeliveryTime dt : DeliveryTime.mList) {
			if (dt.isChecked) {
				pickupTimeStr += dt.kind+",";
			}
		}
		// This drops the trailing comma. For example, checked kinds 1 and 3 build "1,3," and end
		// as "1,3". With nothing checked, the string stays empty.
		if (pickupTimeStr.endsWith(",")) {
			pickupTimeStr = pickupTimeStr.substring(0, pickupTimeStr.length()-1);
		}
	}

	/**
	 * Only an empty selection is rejected. Unlike the text screens, it still posts when the
	 * selection matches the stored periods.
	 */
	private boolean check(){
		boolean b = false;
		if (pickupTimeStr.length()==0) { //最少选一个时间段
			ToastUtil.showShort(getActivity(), R.string.least_time_fit);
		} else { 
			b = true;
		}
		return b;
	}

	private void modifyPickTime(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// While the post is pending, touching outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ShopUrlUtil.getModifyPickupUrl(), getRequestParams(), ShopUrlUtil.API_MODIFY_PICKUP);
	}

	private RequestParams getRequestParams(){
		RequestParams param = new RequestParams();
		param.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// The address is not edited on this screen, so it is sent as stored in SHOPADDRESS, and a
		// missing value is sent empty.
		param.put("shopAddress", sp.getString("SHOPADDRESS", ""));
		param.put("pickupPeriods", pickupTimeStr);
		param.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		param.put("creatorName", sp.getString("CREATORNAME", ""));
		return param;
	}

	public void httpOnSuccess(int requestCode) {
		super.httpOnSuccess(requestCode);
		switch (requestCode) {
		case ShopUrlUtil.API_MODIFY_PICKUP:
			// If the fragment has detached when the reply arrives, nothing happens.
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
