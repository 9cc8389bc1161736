/*
 * Lists the reservation-ahead options from the static ReserveTime.mList, checks the one that
 * matches the values stored in sp, and posts the chosen option to the server. The list is static
 * and keeps its flags between screens, and DeliveryTimeFragment also resets it. For that reason
 * initView clears every isChecked flag before it marks the stored choice. Tapping a row copies
 * that row's reserve, hour and day values into this fragment's fields, and the modify button sends
 * those fields. A successful reply for API_MODIFY_RESERVE shows a toast and finishes the host
 * activity.
 */
package com.solrobex.canmao.ui.three.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.BookInAdvanceAdapter;
import com.solrobex.canmao.model.ReserveTime;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.XListView;

public class BookInAdvanceFragment extends BaseFragment{
	
	private XListView xListView;
	private BookInAdvanceAdapter mAdapter;
	private ReserveTime mReserveTime;
	private String reserverStr;
	/**
	 * initView replaces these initial values with AHEADHOURS and AHEADDAYS. Those keys default to
	 * empty strings, not "-99", when they are absent.
	 */
	private String aheadHoursStr = "-99";
	private String aheadDaysStr = "-99";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.book_in_advance, null);
		if (getActivity() != null) {
			// sp is assigned only when the fragment is attached to an activity, and initView reads
			// it right after.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		initTop(view);
		initView(view);
		
		return view;
	}
	
	private void initTop(View parent) {
		initTopBar(parent);
		initCenterTV(R.string.book_in_advance);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
					
			@Override
			public void hit() {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
		
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				modifyReserves();
			}
		});
	}
	
	private void initView(View parent) {
		// reserverStr chooses the branch below. "0" checks the entry whose hour and day fields are
		// both "-99". "1" matches by hour unless AHEADHOURS is "-99", and by day otherwise. Any
		// other value leaves every entry unchecked.
		reserverStr = sp.getString("VARSTR", "");
		aheadHoursStr = sp.getString("AHEADHOURS", "");
		aheadDaysStr = sp.getString("AHEADDAYS", "");
		
		// Clears flags left from earlier visits, because the static list outlives this fragment.
		for (ReserveTime reserveTime : ReserveTime.mList) {
			reserveTime.isChecked = false;
		}
		
		// mark the stored reservation option as checked
		if ("0".equals(reserverStr)) {
			for (ReserveTime reserveTime : ReserveTime.mList) {
				if ("-99".equals(reserveTime.aheadHoursStr) && "-99".equals(reserveTime.aheadDaysStr)) {
					reserveTime.isChecked = true;
				}
			}
		} else if ("1".equals(reserverStr)) {
			// The day value is looked at only when AHEADHOURS is "-99". With AHEADHOURS "2" and
			// AHEADDAYS "1", only the hour loops run.
			if (!"-99".equals(aheadHoursStr)) {
				// Only the hour values 1 to 6 and 12 have a branch, so any other stored hour value
				// checks nothing.
				if ("1".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "1") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("2".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "2") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("3".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "3") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("4".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "4") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("5".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "5") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("6".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "6") {
							reserveTime.isChecked = true;
						}
					}
				}
				if ("12".equals(aheadHoursStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadHoursStr == "12") {
							reserveTime.isChecked = true;
						}
					}
				}
			} else if (!"-99".equals(aheadDaysStr)) {
				// Only a day value of "1" has a branch.
				if ("1".equals(aheadDaysStr)) {
					for (ReserveTime reserveTime : ReserveTime.mList) {
						if (reserveTime.aheadDaysStr == "1") {
							reserveTime.isChecked = true;
						}
					}
				}
			}
		}
		
		xListView = (XListView) parent.findViewById(R.id.xlistview);
		// The adapter shares ReserveTime.mList, so flag changes made here appear after
		// notifyDataSetChanged.
		mAdapter = new BookInAdvanceAdapter(getActivity(), ReserveTime.mList,
				new ClickCallBackListener() {

					@Override
					public void click(int position) {
						// Clearing every flag first keeps the selection to a single row.
						for (ReserveTime reserveTime : ReserveTime.mList) {
							reserveTime.isChecked = false;
						}
						
						mReserveTime = ReserveTime.mList.get(position);
						if (mReserveTime != null) {
							// These fields, not the isChecked flags, are what getRequestParams
							// sends.
							reserverStr = mReserveTime.reserve;
							aheadHoursStr = mReserveTime.aheadHoursStr;
							aheadDaysStr = mReserveTime.aheadDaysStr;
						}
						
						// All flags were cleared just above, so this toggle always marks the
						// tapped row as checked. Tapping a row that is already checked leaves it
						// checked.
						if (mReserveTime.isChecked) {
							mReserveTime.isChecked = false;
						} else {
							mReserveTime.isChecked = true;
						}
						
						mAdapter.notifyDataSetChanged();
					}
				});
		xListView.setAdapter(mAdapter);
	}
	
	private void initStr() {
		
	}
	
	private void modifyReserves() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// No local check runs before sending. API_MODIFY_RESERVE is the code matched in httpOnSuccess.
		httpPostRequest(ShopUrlUtil.getModifyReserveUrl(),
				getRequestParams(), ShopUrlUtil.API_MODIFY_RESERVE);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// If no row was tapped, these are the stored values that initView loaded.
		params.put("reserve", reserverStr);
		params.put("aheadHours", aheadHoursStr);
		params.put("aheadDays", aheadDaysStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {

		// On success the host activity finishes, so the whole screen closes and not just this
		// fragment.
		case ShopUrlUtil.API_MODIFY_RESERVE:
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
