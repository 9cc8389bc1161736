/*
 * Reuses PersonFragment's tab handling and argument passing. It overrides only the layout, the
 * title and which summary each tab builds.
 */
package com.solrobex.canmao.ui.main;

import android.support.v4.app.Fragment;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.four.newversion.PlatformDayFragment;
import com.solrobex.canmao.ui.four.newversion.PlatformMonthFragment;
import com.solrobex.canmao.ui.four.newversion.PlatformYearFragment;

/** Platform statistics: the same screen as PersonFragment with the Platform summaries. */
public class PlatformFragment extends PersonFragment {

	@Override
	protected int layoutId() {
		return R.layout.main_tab_four_platform;
	}

	@Override
	protected int titleId() {
		return R.string.platform_count;
	}

	@Override
	protected Fragment createTab(int index) {
		// Uses the same index mapping as PersonFragment: 0 is day, 1 is month, and anything else
		// is year.
		return index == 0 ? new PlatformDayFragment() : index == 1 ? new PlatformMonthFragment() : new PlatformYearFragment();
	}
}
