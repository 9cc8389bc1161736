/*
 * Switches the screen's content by tab. A check change in the radio group builds a new fragment
 * for the chosen button and puts it into the container in place of the current one. No fragment
 * instance is kept from one switch to the next.
 */
package com.solrobex.canmao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.main.FirstFragment;
import com.solrobex.canmao.ui.main.FiveFragment;
import com.solrobex.canmao.ui.main.Four_2Fragment;
import com.solrobex.canmao.ui.main.SecondFragment;
import com.solrobex.canmao.ui.main.ThreeFragment;

/**
 * The main screen: five tabs, each fragment replaced into realtabcontent so that it resumes and
 * reloads every time its tab is chosen.
 */
public class MainActivity extends BaseActivity {

	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		tabGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		// Checking the first tab fires the listener set just above, which shows the first
		// fragment. The listener must be set before this line.
		tabGroup.check(R.id.tab_rb_1);
	}

	private void showTab(int checkedId) {
		Fragment fragment = createTab(checkedId);
		if (fragment != null) {
			// The old fragment is removed, so any state it had is lost on every tab switch.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.realtabcontent, fragment).commit();
		}
	}

	private Fragment createTab(int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_1: return new FirstFragment();
		case R.id.tab_rb_2: return new SecondFragment();
		case R.id.tab_rb_3: return new ThreeFragment();
		case R.id.tab_rb_4: return new Four_2Fragment();
		case R.id.tab_rb_5: return new FiveFragment();
		default:
			// Unknown ids give null and leave the current fragment in place. This includes -1,
			// which RadioGroup reports when its check is cleared.
			return null;
		}
	}
}
