/*
 * Shows LoginFragment. onCreate sets the shared one-container layout and adds a new instance of
 * the fragment to that container in one committed transaction.
 */
package com.solrobex.canmao.ui.login;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.login.fragment.LoginFragment;

/**
 * Hosts LoginFragment in the common container.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_container, new LoginFragment()).commit();
	}
}
