/*
 * Shows a static about-us screen whose only behaviour is a title bar with a centre title and a
 * back button. initTop runs after inflation because initTopBar is given the inflated view.
 */
package com.solrobex.canmao.ui.five.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.TopBarClickListener;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment  {

	public AboutUsFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_us, null);
		initTop(view);
		return view;
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.about_us);// 中间标题
		Drawable leftDrabale = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrabale, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// The activity is null once the fragment is detached, and in that case the back
				// press is skipped.
				if(getActivity()!=null){
					getActivity().onBackPressed();
				}
			}
		});
	}
}
