package com.solrobex.canmao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.solrobex.canmao.R;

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
		tabGroup.check(R.id.tab_rb_1);
	}

	private void showTab(int checkedId) {
		Fragment fragment = createTab(checkedId);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.realtabcontent, fragment).commit();
		}
	}

	private Fragment createTab(int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_2: return new com.solrobex.canmao.ui.main.SecondFragment();
		default:
			return null;
		}
	}
}
