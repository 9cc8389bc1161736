/*
 * Turns PickupTimeFragment into a screen: onCreate runs the base setup, sets the common_fragment
 * layout and commits a transaction adding a new fragment to fl_main_container; the fragment
 * handles everything after that.
 */
package com.solrobex.canmao.ui.three;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.three.fragment.PickupTimeFragment;

/**
 * Hosts PickupTimeFragment in the common container; its data comes through USERINFO.
 */
public class PickupTimeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_container, new PickupTimeFragment()).commit();
	}
}
