/*
 * Shows a full-width share popup built from pop_share_dialog. All share buttons report to one
 * listener supplied by the caller, while the cancel button and taps above the pop_layout panel
 * close the popup. Both constructors that take a listener run the same steps: inflate the layout,
 * find and wire the buttons in initView, set the view as content, then apply window settings in
 * setProperty. setProperty reads mMenuView, so it must run after the inflate. Only the constructor
 * that takes a Shop looks up the two platform buttons and sets which share pairs are visible.
 */
package com.solrobex.canmao.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Shop;

public class PopShareDialog extends PopupWindow {


	private View mMenuView;
	private Button wxBtn;
	private Button pyqBtn;//朋友圈
	private Button platWxBtn;
	private Button platPyqBtn;
	private Button cancelBtn;

	/**
	 * Sets no content view and skips setProperty, so mMenuView and every button field stay null.
	 */
	public PopShareDialog(Context context) {
		super(context);
	}

	public PopShareDialog(Context context, OnClickListener listener) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_share_dialog, null);
		// platWxBtn and platPyqBtn stay null on this path, and no visibility is changed, so every
		// button keeps the visibility the layout declares.
		initView(mMenuView, listener);

		this.setContentView(mMenuView);
		setProperty();
	}

	public PopShareDialog(Context context, OnClickListener listener, Shop shop) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_share_dialog, null);
		initView(mMenuView, listener, shop);

		this.setContentView(mMenuView);
		setProperty();
	}

	//微信 朋友圈

	private void initView(View view, OnClickListener listener) {
		wxBtn = (Button) view.findViewById(R.id.wx_btn);
		pyqBtn = (Button) view.findViewById(R.id.pyq_btn);


		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		setListener(listener);
	}

	//微信 朋友圈  平台微信 平台朋友圈

	private void initView(View view, OnClickListener listener, Shop shop) {
		wxBtn = (Button) view.findViewById(R.id.wx_btn);
		pyqBtn = (Button) view.findViewById(R.id.pyq_btn);

		platWxBtn = (Button) view.findViewById(R.id.plat_wx_btn);
		platPyqBtn = (Button) view.findViewById(R.id.plat_pyq_btn);

		// A null shop hides both the personal and the platform pair; each pair is shown only when
		// its own flag equals Shop.COMMON_YES, so the two pairs are decided independently.
		if (shop != null && shop.openPersonalShop.shortValue() == Shop.COMMON_YES) {
			wxBtn.setVisibility(View.VISIBLE);
			pyqBtn.setVisibility(View.VISIBLE);

		} else {
			wxBtn.setVisibility(View.GONE);
			pyqBtn.setVisibility(View.GONE);
		}

		if (shop != null && shop.openPlatform.shortValue() == Shop.COMMON_YES) {
			platWxBtn.setVisibility(View.VISIBLE);
			platPyqBtn.setVisibility(View.VISIBLE);
		} else {
			platWxBtn.setVisibility(View.GONE);
			platPyqBtn.setVisibility(View.GONE);
		}

		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		setListener(listener);
	}


	private void setListener(OnClickListener listener) {
		wxBtn.setOnClickListener(listener);
		pyqBtn.setOnClickListener(listener);
		// 平台按钮仅在带店铺信息的构造中初始化
		if (platWxBtn != null) {
			platWxBtn.setOnClickListener(listener);
		}
		if (platPyqBtn != null) {
			platPyqBtn.setOnClickListener(listener);
		}


		// Cancel gets its own handler instead of the caller's listener, so the caller is never
		// told about a cancel tap.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	private void setProperty() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 半透明背景
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);

		// 点击弹出内容上方区域时关闭
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and the event's y are both measured within mMenuView, so a
				// smaller y means the tap fell above the panel; with top 300, a release at y 120
				// dismisses and one at y 450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch that reaches the root, including ACTION_DOWN, which lets
				// the matching ACTION_UP arrive here; touches handled by a child such as a button
				// never reach this listener.
				return true;
			}
		});
	}
}
