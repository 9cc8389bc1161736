/*
 * A full-width popup from pop_order_dialog with three option buttons that share one
 * caller-supplied listener and a cancel button that dismisses it. A tap released above the
 * pop_layout area also dismisses, and the content view consumes all touches.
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

public class PopOrderDialog extends PopupWindow {
	private Button btn1, btn2, btn3, cancelBtn;
	private View mMenuView;
	
	/**
	 * This constructor sets no content view and leaves mMenuView and the buttons null.
	 */
	public PopOrderDialog(Context context) {
		super(context);
	}
	
	/**
	 * Inflation and button wiring must happen before setProperty, which registers its touch
	 * listener on mMenuView.
	 */
	public PopOrderDialog(Context context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_order_dialog, null);
		initView(mMenuView, itemsOnClick);
		this.setContentView(mMenuView);
		this.setProperty();
	}
	
	private void initView(View mMenuView, OnClickListener itemsOnClick) {
		this.btn1 = (Button) mMenuView.findViewById(R.id.btn1);
		this.btn2 = (Button) mMenuView.findViewById(R.id.btn2);
		this.btn3 = (Button) mMenuView.findViewById(R.id.btn3);
		this.cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		this.setListener(itemsOnClick);
	}
	
	/**
	 * The shared listener receives the clicked view and must tell btn1, btn2 and btn3 apart by it.
	 */
	private void setListener(OnClickListener itemsOnClick) {
		btn1.setOnClickListener(itemsOnClick);
		btn2.setOnClickListener(itemsOnClick);
		btn3.setOnClickListener(itemsOnClick);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	// 设置POP的属性
	private void setProperty() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		// Only a release counts. With pop_layout's top at 640, a lift at y=100 dismisses, while
		// one at y=700 does nothing.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
