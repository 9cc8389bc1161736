/*
 * Opens a screen made only of a ModifyContactorFragment: onCreate runs the base setup, inflates
 * common_fragment, then adds a new fragment instance to fl_main_container in one committed
 * transaction, leaving all behaviour to the fragment.
 */
package com.solrobex.canmao.ui.three;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.three.fragment.ModifyContactorFragment;

/**
 * Hosts ModifyContactorFragment in the common container; its data comes through USERINFO.
 */
public class ModifyContactorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_container, new ModifyContactorFragment()).commit();
	}
}
