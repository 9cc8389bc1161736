/*
 * Shared helpers for the statistics tests, built on AppHarness and its backend store. openTab logs
 * in by writing the USERINFO preferences directly, without going through LoginActivity. It then
 * starts MainActivity, switches to the statistics tab and waits for it to load. open goes one
 * screen further into a section and waits for the first summary. The remaining helpers read texts
 * and visibility, click and wait for a label to change, set the date-picker wheels, collect list
 * rows, and record the texts a chart draws by painting it on a capturing Canvas.
 */
package com.solrobex.canmao.four;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrobex.canmao.AppHarness;
import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.utils.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;

/** Helpers of the statistics tests: the logged-in tab, texts, the date picker, drawn charts. */
public abstract class StatHarness extends AppHarness {

	/** Logs in as the login screen stores it, with the shop created then, and opens the tab. */
	protected Activity openTab(long createdSeconds) throws Exception {
		// The first shop user in the store supplies the ids and the name. commit() writes
		// synchronously, so the values are in place before MainActivity is built. The int cast
		// holds creation seconds up to 2147483647.
		JsonObject user = Store.all(server.store.shopUsers).get(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).edit()
				.putInt("SHOPUSERID", Store.getInt(user, "shopUserId")).putInt("SHOPID", Store.getInt(user, "shopId"))
				.putInt("CREATORID", Store.getInt(user, "creatorId")).putString("CREATORNAME", Store.getString(user, "creatorName"))
				.putInt("CREATEDTIMESTAMP", (int) createdSeconds).putBoolean("ISLOGIN", true).commit();
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_4).performClick();
		// The tab counts as loaded once its opening-time label ends in "天".
		waitFor(() -> text(main, R.id.opening_time_set_textview).endsWith("天"));
		return main;
	}

	/** Opens the personal or platform screen from the tab, on its day summary. */
	protected Activity open(int sectionId) throws Exception {
		// By default, the creation time is the store user's own createdTimestamp.
		return open(sectionId, Store.getInt(Store.all(server.store.shopUsers).get(0), "createdTimestamp"));
	}

	protected Activity open(int sectionId, long createdSeconds) throws Exception {
		Activity main = openTab(createdSeconds);
		main.findViewById(sectionId).performClick();
		final Activity screen = next(main);
		// A count ending in "单" means the first summary answer has been displayed.
		waitFor(() -> text(screen, R.id.four_deal_total_order_number_textview).endsWith("单"));
		return screen;
	}

	/** The view's text, "" while it is not there yet. */
	protected static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/**
	 * Unlike text, this throws if the view is absent.
	 */
	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks a view and starts the activity it opens. */
	protected static Activity clickNext(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return next(activity);
	}

	/** Clicks a view and waits until the text of another changes. */
	protected static void clickAndWait(final Activity activity, int clickId, final int textId) throws Exception {
		// The text is read before the click, so a change can be detected even when the new value
		// arrives later.
		final String before = text(activity, textId);
		activity.findViewById(clickId).performClick();
		// each step asks the server; the next step waits for this answer so answers can't cross
		settle();
		waitFor(() -> !text(activity, textId).equals(before));
	}

	/** The date n days from today in the pattern. */
	protected static String day(int n, String pattern) {
		// Uses the default time zone and locale, so day(-2, "MM月dd日") is the month and day two
		// calendar days before now on the test machine.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Picks a date on the centre label's time_picker wheels and confirms. */
	protected static void pick(Activity activity, int year, int month, int dayOfMonth) throws Exception {
		activity.findViewById(R.id.show_date_textview).performClick();
		// The latest dialog is the time picker that the click above opens.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.yearwheel)).setCurrentItem(year - 2010);
		((WheelView) dialog.findViewById(R.id.monthwheel)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.daywheel)).setCurrentItem(dayOfMonth - 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// advance(0) runs the tasks the confirmation posted for now, without moving the clock.
		advance(0);
	}

	/** The texts of a list's rows (name and describe). */
	protected static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row for each position. Rows without
			// name_tv are skipped, so the count can be lower than the adapter's.
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.name_tv) != null) {
				rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
						+ ((TextView) row.findViewById(R.id.describe_tv)).getText());
			}
		}
		return rows;
	}

	/** Clicks a chart tab and returns the texts its chart in lay_chart draws. */
	protected static List<String> chartTexts(final Activity activity, int tabId) throws Exception {
		activity.findViewById(tabId).performClick();
		waitFor(() -> activity.findViewById(R.id.lay_chart) != null
				&& ((ViewGroup) activity.findViewById(R.id.lay_chart)).getChildCount() > 0);
		// The extra 100 lets timed work on the chart run before it is painted.
		advance(100);
		View chart = ((ViewGroup) activity.findViewById(R.id.lay_chart)).getChildAt(0);
		final List<String> texts = new ArrayList<String>();
		// The canvas subclass records every drawText call instead of painting, so the list holds
		// the chart's labels in drawing order. Bitmap.createBitmap throws if the chart has not
		// been laid out to a non-zero width and height.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}
