/*
 * Hosts a PlatformFragment in the single-container layout and passes it the ShopStatDisplay from
 * the launching Intent (key "shopStatDisplay2") as the fragment's arguments.
 */
package com.solrobex.canmao.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseActivity;

/**
 * 平台界面(承载PlatformFragment)
 *
 */
public class PlatformActivity extends BaseActivity{
	private PlatformFragment platformFragment;
	private Bundle bundle;
	private ShopStatDisplay platformDisplay;
	private FragmentManager fm;
	private FragmentTransaction ft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		bundle = new Bundle();
		// The same key is reused in the fragment's Bundle. If the Intent has no such extra, null
		// is forwarded.
		platformDisplay = (ShopStatDisplay) getIntent().getSerializableExtra("shopStatDisplay2");
		bundle.putSerializable("shopStatDisplay2", platformDisplay); 
		platformFragment = new PlatformFragment();
		platformFragment.setArguments(bundle);//传递数据
		initFragment();
	}
	
	private void initFragment(){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The container id comes from R.layout.common_fragment, so setContentView must run before
		// this transaction.
		ft.add(R.id.fl_main_container, platformFragment).commit();
	}
}
