/*
 * Shows a shop's products in two lists, one fetched with status filter SALING and one with
 * PAUSING. Each list is parsed from JSON into its own backing list and adapter. The top-bar button
 * switches state between 1 and 2, then rebuilds the views and adapters and reloads both lists. In
 * state 1 a row click stores the productId in shared preferences and opens ModifyProductActivity.
 * In state 2 it stores the id in productIdStr and, after a confirm dialog, posts a removal.
 * Results arrive in httpResponse and httpOnSuccess, keyed by ProductUrlUtil action constants.
 */
package com.solrobex.canmao.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.ListProductsAdapter;
import com.solrobex.canmao.model.Product;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.second.AddProductActivity;
import com.solrobex.canmao.ui.second.ModifyProductActivity;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ProductUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** 
 * 商品列表界面(main中的)
 * 
 * 商品编辑(跳转到修改商品、增加商品界面)
 * 
 * 
 */
public class SecondFragment extends BaseFragment {

	/**
	 * TIMESTAMP is the orderBy value that every listing request here sends to ProductUrlUtil.
	 */
	public static final int TIMESTAMP = 1;// 时间
	public static final int SALE_NUMBER = 2;// 销量
	public static final int DESC = 4 * 1024;// DESC：降序

	private MyListView myListView;// 销售中
	private MyListView myListView1;// 商品暂停中
	/**
	 * mList backs the SALING section and mList1 the PAUSING section. The handlers change these
	 * instances in place, because the adapters were built with them.
	 */
	private List<Product> mList = new ArrayList<Product>();
	private List<Product> mList1 = new ArrayList<Product>();
	private ListProductsAdapter mAdapter;
	private ListProductsAdapter mAdapter1;
	private LinearLayout saleLayout;
	private LinearLayout pauseLayout;
	// 1：正常 2：编辑
	private int state = 1;
	/**
	 * isFlag is true exactly when state is 2, and it picks which branch the top-bar toggle takes.
	 */
	private boolean isFlag = false;
	private RelativeLayout addProductLayout;
	/**
	 * Holds the id of the last row tapped in edit mode. getRequestParams sends it as productIds,
	 * so it must be set before removeProduct runs.
	 */
	private String productIdStr = "";
	private ScrollView mScrollView;
	private Product product;
	/**
	 * Sent as the productStatus filter of the listing URL. SALING packs two comma-separated values
	 * into one string.
	 */
	private static final String PAUSING = "3";
	private static final String SALING = "1,2";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.main_tab_second, null);
		if (getActivity() != null) {
			// sp has to be ready before the listing calls below, because they read SHOPID from it.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		// Both lists are still empty here, so initView has just hidden both sections. httpResponse
		// shows them once data arrives.
		listProducts(SALING, TIMESTAMP);
		listProducts1(PAUSING, TIMESTAMP);
		return view;
	}

	private void initTop(final View view) {
		initTopBar(view);
		initCenterTV(R.string.tab_second);
		initRightTV(R.string.edit, null, new TopBarClickListener() {
			@Override
			public void hit() {
				// initView must run before setClickable. setListener calls setOnClickListener,
				// which makes the row clickable again, so disabling it in edit mode only works
				// after the rebuild.
				if (isFlag) {
					((TextView) view.findViewById(R.id.tv_top_right)).setText("编辑");
					state = 1;
					isFlag = false;
					initView(view);
					listProducts(SALING, TIMESTAMP);
					listProducts1(PAUSING, TIMESTAMP);
					addProductLayout.setClickable(true);
				} else {
					((TextView) view.findViewById(R.id.tv_top_right)).setText("完成");
					state = 2;
					isFlag = true;
					initView(view);
					listProducts(SALING, TIMESTAMP);
					listProducts1(PAUSING, TIMESTAMP);
					addProductLayout.setClickable(false);
				}
			}
		});
	}

	private void initView(View view) {
		addProductLayout = (RelativeLayout) view.findViewById(R.id.add_product_layout);
		saleLayout = (LinearLayout) view.findViewById(R.id.sale_layout);
		pauseLayout = (LinearLayout) view.findViewById(R.id.pause_layout);
		// Visibility follows the data already held, so a rebuild after a toggle keeps sections
		// that were already loaded.
		if (mList.size() > 0) {
			saleLayout.setVisibility(View.VISIBLE);
		} else {
			saleLayout.setVisibility(View.GONE);
		}
		if (mList1.size() > 0) {
			pauseLayout.setVisibility(View.VISIBLE);
		} else {
			pauseLayout.setVisibility(View.GONE);
		}
		myListView = (MyListView) view.findViewById(R.id.mylistview);
		myListView1 = (MyListView) view.findViewById(R.id.mylistview1);
		// The adapters are recreated on every initView so that they receive the current state. The
		// click callbacks read state when the click happens.
		mAdapter = new ListProductsAdapter(getActivity(), mList, state, new ClickCallBackListener() {
			@Override
			public void click(int positions) {
				if (state == 1) {
					// The product id reaches ModifyProductActivity through shared preferences, not
					// the Intent. commit writes synchronously, so the value is stored before the
					// activity starts.
					sp.edit().putInt("PRODUCTID", mList.get(positions).productId).commit();
					if (getActivity() != null) {
						CommonMethod.startCommonActivity(getActivity(), ModifyProductActivity.class);
					}
				} else if (state == 2) { // 编辑SALING
					// Only one id is kept, so each tap replaces the previous one before the dialog
					// is confirmed.
					productIdStr = String.valueOf(mList.get(positions).productId);// 存productId
					new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage("删除后不能恢复，您确定要删除"+mList.get(positions).productName+"吗")
							.setPositiveButton(R.string.tips_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									removeProduct();
								}
							}).setNegativeButton(R.string.tips_cancel, null).show();
				}
			}
		});
		mAdapter1 = new ListProductsAdapter(getActivity(), mList1, state, new ClickCallBackListener() {
			@Override
			public void click(int positions) {
				if (state == 1) {
					sp.edit().putInt("PRODUCTID", mList1.get(positions).productId).commit();
					if (getActivity() != null) {
						CommonMethod.startCommonActivity(getActivity(), ModifyProductActivity.class);
					}
				} else if (state == 2) { // 编辑PAUSING
					productIdStr = String.valueOf(mList1.get(positions).productId);// 存productId
					new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage(R.string.tips_confirm_del)
							.setPositiveButton(R.string.tips_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									removeProduct();
								}
							}).setNegativeButton(R.string.tips_cancel, null).show();
				}
			}
		});
		myListView.setAdapter(mAdapter);
		myListView1.setAdapter(mAdapter1);
		mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
		setListener();
	}

	private void setListener() {
		addProductLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), AddProductActivity.class);
				}
			}
		});
	}

	private void listProducts(String productStatus, int orderBy) {
		// SHOPID falls back to 0 when preferences hold none.
		httpGetRequest(ProductUrlUtil.getListProductsUrl(sp.getInt("SHOPID", 0), productStatus, orderBy), ProductUrlUtil.API_LIST_PRODUCTS);
	}

	private void listProducts1(String productStatus, int orderBy) {
		httpGetRequest(ProductUrlUtil.getListProducts1Url(sp.getInt("SHOPID", 0), productStatus, orderBy), ProductUrlUtil.API_LIST_PRODUCTS1);
	}

	private void removeProduct() {
		// While the removal request runs, touching outside the progress dialog cannot dismiss it.
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getRemoveProductUrl(), getRequestParams(), ProductUrlUtil.API_REMOVE_PRODUCT);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// All values are sent as strings. Missing preferences fall back to 0, or to an empty
		// creatorName.
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("productIds", productIdStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}

	@Override
	public void httpOnSuccess(int action) {
		// Only removal is handled here. A success shows a toast and reloads both lists, so the
		// removed product drops out of whichever list held it.
		super.httpOnSuccess(action);
		switch (action) {
		case ProductUrlUtil.API_REMOVE_PRODUCT:// 删除商品
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.remove_success);
			}
			listProducts(SALING, TIMESTAMP); // 重新调用商品列表
			listProducts1(PAUSING, TIMESTAMP); // 重新调用商品列表
			break;
		}
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case ProductUrlUtil.API_LIST_PRODUCTS:// 上架
			// The list is cleared before parsing, so a failed or empty parse leaves the section
			// empty and hidden.
			mList.clear();
			listProductsHandler(json);
			if (mList.size() > 0) {
				saleLayout.setVisibility(View.VISIBLE);
			} else {
				saleLayout.setVisibility(View.GONE);
			}
			break;
		case ProductUrlUtil.API_LIST_PRODUCTS1:// 下架
			mList1.clear();
			listProducts1Handler(json);
			if (mList1.size() > 0) {
				pauseLayout.setVisibility(View.VISIBLE);
			} else {
				pauseLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Parses a JSON array into Products. A parse error is printed and treated as no data. The
	 * adapter is notified even when nothing was added.
	 */
	private void listProductsHandler(String json) {
		List<Product> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<List<Product>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			if (mList.size() != 0) {
				mList.clear();
			}
			// mList is empty at this point, so containsAll is false for any non-empty list. For
			// example, three parsed products lose nothing to removeAll and all three are appended.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same parse-and-merge as listProductsHandler, applied to mList1 and mAdapter1.
	 */
	private void listProducts1Handler(String json) {
		List<Product> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<List<Product>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			if (mList1.size() != 0) {
				mList1.clear();
			}
			if (!mList1.containsAll(list)) {
				list.removeAll(mList1);
				mList1.addAll(list);
			}
		}
		mAdapter1.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means that returning from AddProductActivity or
		// ModifyProductActivity shows the lists as the server now has them.
		listProducts(SALING, TIMESTAMP); // 重新调用商品列表
		listProducts1(PAUSING, TIMESTAMP);
		// 滚动至首部
		mScrollView.smoothScrollTo(0, 0);
	}

}
