/*
 * Hosts a PersonFragment in the common container and hands it the person statistics sent by
 * Four_2Fragment. It copies the shopStatDisplay1 extra into the fragment's arguments under the
 * same key.
 */
package com.solrobex.canmao.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseActivity;

public class PersonActivity extends BaseActivity {

	private PersonFragment personFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Bundle bundle;
	private ShopStatDisplay personDisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		bundle = new Bundle();
		// A missing extra yields null, which is passed on unchanged.
		personDisplay = (ShopStatDisplay) getIntent().getSerializableExtra("shopStatDisplay1");
		bundle.putSerializable("shopStatDisplay1", personDisplay);
		personFragment = new PersonFragment();
		personFragment.setArguments(bundle);
		initFragment();
	}

	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.fl_main_container, personFragment).commit();
	}

}
