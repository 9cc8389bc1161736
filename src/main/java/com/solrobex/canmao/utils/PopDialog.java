/*
 * A full-width popup from pop_dialog that offers to dial a number. The dial button shows the given
 * number after its label and runs the caller's listener. The cancel button, or a tap released
 * above pop_layout, dismisses the popup.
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

public class PopDialog extends PopupWindow {
	private Button cancelBtn,dialBtn;
	private View mMenuView;
	
	/**
	 * This constructor sets no content view and leaves mMenuView and both buttons null.
	 */
	public PopDialog(Context context) {
		super(context);
	}
	
	public PopDialog(Context context,String mobilePhoneStr,OnClickListener onclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_dialog, null);
		initView(mMenuView,mobilePhoneStr,onclick);
		this.setContentView(mMenuView);
		this.setProperty();
	}
	
	/**
	 * The number is joined to the label as given, so a null number appears as the text "null".
	 */
	private void initView(View mMenuView,String mobilePhoneStr,OnClickListener onclick) {
		this.dialBtn = (Button) mMenuView.findViewById(R.id.dial_btn);
		this.dialBtn.setText("拨打" + mobilePhoneStr);
		this.cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		this.setListener(onclick);
	}
	
	/**
	 * The dial button does not dismiss the popup itself; the caller's listener must do that if it
	 * should close.
	 */
	private void setListener(OnClickListener onclick) {
		dialBtn.setOnClickListener(onclick);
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
		// Touch y is relative to mMenuView. A lift above pop_layout's top, for example at 200 when
		// the top is 450, dismisses the popup; the check runs only on ACTION_UP.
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
				// Every touch on the content view is consumed, whether or not it dismisses.
				return true;
			}
		});
	}

}
