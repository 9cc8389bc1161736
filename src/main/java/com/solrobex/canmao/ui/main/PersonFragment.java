/*
 * A statistics screen with three tabs. Tapping a tab highlights it, builds the matching summary
 * fragment through createTab, and puts that fragment into the child container with a copy of this
 * fragment's arguments. layoutId, titleId and createTab are the hooks a subclass overrides to show
 * other summaries in the same frame.
 */
package com.solrobex.canmao.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.four.newversion.PersonDayFragment;
import com.solrobex.canmao.ui.four.newversion.PersonMonthFragment;
import com.solrobex.canmao.ui.four.newversion.PersonYearFragment;
import com.solrobex.canmao.utils.TopBarClickListener;

/**
 * Personal statistics: a top bar with back and the day / month / year tabs, each showing its
 * summary fragment below with this fragment's arguments.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

	private TextView[] tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), null);
		initTopBar(view);
		initCenterTV(titleId());
		initLeftTV(R.string.back, getResources().getDrawable(R.drawable.left), new TopBarClickListener() {
			@Override
			public void hit() {
				getActivity().onBackPressed();
			}
		});
		tabs = new TextView[] { (TextView) view.findViewById(R.id.day_textview),
				(TextView) view.findViewById(R.id.month_textview), (TextView) view.findViewById(R.id.year_textview) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Selecting the day tab by hand shows its summary at once. The child fragment is built
		// again every time this view is created.
		onClick(tabs[0]);
		return view;
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		for (int i = 0; i < tabs.length; i++) {
			// Only the tapped tab turns white and the others turn grey. If v is none of the tabs,
			// index stays 0.
			tabs[i].setBackgroundResource(tabs[i] == v ? R.color.white : R.color.four_tab_grey);
			if (tabs[i] == v) {
				index = i;
			}
		}
		Fragment fragment = createTab(index);
		// Each child gets its own copy of the Bundle, so changes it makes do not reach this
		// fragment's arguments; null stays null.
		fragment.setArguments(getArguments() == null ? null : new Bundle(getArguments()));
		getChildFragmentManager().beginTransaction().replace(R.id.fl_main_container, fragment).commit();
	}

	protected int layoutId() {
		return R.layout.main_tab_four_person;
	}

	protected int titleId() {
		return R.string.person_count;
	}

	/** The summary of tab 0 day, 1 month or 2 year. */
	protected Fragment createTab(int index) {
		// Any index other than 0 or 1 gives the year summary.
		return index == 0 ? new PersonDayFragment() : index == 1 ? new PersonMonthFragment() : new PersonYearFragment();
	}
}
