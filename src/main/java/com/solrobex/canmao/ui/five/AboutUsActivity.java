/*
 * Shows AboutUsFragment. onCreate sets the shared one-container layout and adds a new instance of
 * the fragment to that container in one committed transaction.
 */
package com.solrobex.canmao.ui.five;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.five.fragment.AboutUsFragment;

/**
 * Hosts AboutUsFragment in the common container.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_container, new AboutUsFragment()).commit();
	}
}
