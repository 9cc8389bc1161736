/*
 * Robolectric tests that log in through LoginActivity and drive the orders tab: its counters and
 * sub-tabs, the to-ship groups and the order lists they open, the to-confirm and history lists,
 * search, and receipt printing. Helpers find views by id, wait on conditions with the harness's
 * waitFor, and read or edit orders in server.store, which is what the app loads. A test that
 * changes orders does so before login, so the first load sees the change, or before a pull or
 * search that reloads. The 5000dp-tall screen in Config lets every row of a list be laid out as a
 * child view, which rows relies on.
 */
package com.solrobex.canmao.ui.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrobex.canmao.AppHarness;
import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import backend.Store;

/** The orders tab, from the login screen on; a tall screen shows every row of a list. */
@Config(qualifiers = "w400dp-h5000dp")
public class OrdersTabTest extends AppHarness {

	static Activity login() throws Exception {
		// Builds and sets up LoginActivity, logs in with a fixed phone and password, and returns
		// the activity started next, which the tests use as the main screen.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13912345678", "123456");
		return next(login);
	}

	static String text(Object root, int id) {
		// Takes an Activity or a View because both have findViewById but share no type; anything
		// else is cast to View. The found view must be a TextView, or the cast throws.
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The order rows of the list once it shows n of them (the header and footer left out). */
	static List<View> rows(final Activity a, final int n) throws Exception {
		// Filled inside the lambda, so it must be final; each check clears it and fills it again,
		// so one pass never adds to an earlier one.
		final List<View> rows = new ArrayList<View>();
		waitFor(() -> {
			ListView list = (ListView) a.findViewById(R.id.xlistview);
			rows.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				// Order rows carry a tag and the header and footer don't, so untagged children are
				// skipped.
				if (list.getChildAt(i).getTag() != null) {
					rows.add(list.getChildAt(i));
				}
			}
			// The wait ends only on exactly n rows; a list that settles at any other count never
			// satisfies it.
			return rows.size() == n;
		});
		return rows;
	}

	/** Waits until the list holds n orders, shown or further down. */
	static void count(final Activity a, final int n) throws Exception {
		// Counts the adapter inside the HeaderViewListAdapter, so rows not laid out are counted
		// and the header and footer are not. The cast needs the list to have a header or footer,
		// which is when ListView wraps its adapter.
		waitFor(() -> ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlistview)).getAdapter())
				.getWrappedAdapter().getCount() == n);
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	/** Taps the list's "more" footer. */
	static void more(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// The footer is the last position of the wrapping adapter, and getView gives back the
		// footer view itself, so the click runs the footer's own listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	static void loadMore(Activity a) throws Exception {
		more(a);
		// The wait ends on the toast for an empty next page, so loadMore also proves the list had
		// nothing more to load.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	static void pull(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// Press at y 10 and release at y 300 with no moves between, at the top of the list: a
		// 290-pixel drag meant to set off the list's pull to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	static View popup(int id) {
		// The popup must already be shown; only the latest one is searched.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	static JsonObject order(int orderId) {
		// Tests edit the returned object to change what the app loads next, and read it to see
		// what the app sent.
		return Store.find(server.store.orders, "orderId", orderId);
	}

	static void waitState(final int orderId, final int state) throws Exception {
		// Waits on the server's copy, so it passes only once the app's request has been handled.
		waitFor(() -> Store.getInt(order(orderId), "state") == state);
	}

	static void assertCalled(final Activity a, String phone) throws Exception {
		// A one-slot array lets the lambda keep the intent. getNextStartedActivity takes started
		// intents off a queue in order, so an earlier start nobody read would be checked here
		// instead of the call.
		final Intent[] call = new Intent[1];
		waitFor(() -> (call[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:" + phone, call[0].getDataString());
	}

	/** Opens the to-ship group in the given row of the first sub-tab. */
	static Activity openGroup(Activity main, int row) throws Exception {
		// Waits for the four to-ship groups of the first sub-tab, row 0 being the overdue group,
		// then taps the row and returns the activity it started.
		click(rows(main, 4).get(row), R.id.order_detail_layout);
		return next(main);
	}

	@Test
	public void countersShowToShipAndToConfirmOrders() throws Exception {
		final Activity main = login();
		// Waits on one counter only; the other three are read at once and must already be set by
		// then.
		waitFor(() -> text(main, R.id.to_receive_goods_textview).equals("待确认（3）"));
		assertEquals("待发货（6）", text(main, R.id.wait_textview));
		assertEquals("¥200.00", text(main, R.id.wait_number_textview));
		assertEquals("¥80.00", text(main, R.id.to_number_textview));
	}

	@Test
	public void subTabsSwitchTheFragment() throws Exception {
		Activity main = login();
		// The fragment in the main tab container; the sub-tabs swap fragments inside its child
		// fragment manager.
		Fragment first = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Parallel arrays: tapping tabs[i] must show shown[i] and make bars[i] visible.
		int[] tabs = {R.id.to_receive_goods_layout, R.id.over_textview, R.id.wait_layout};
		int[] bars = {R.id.view3, R.id.view2, R.id.view1};
		Class<?>[] shown = {ToReceiverGoodsFragment.class, OverFragment.class, WaitFragment.class};
		assertEquals(WaitFragment.class, first.getChildFragmentManager().findFragmentById(R.id.fl_main_container).getClass());
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// The condition is already true; the check right after must see the switch done once
			// this wait returns.
			waitFor(() -> true);
			assertEquals(shown[i], first.getChildFragmentManager().findFragmentById(R.id.fl_main_container).getClass());
			assertEquals(View.VISIBLE, main.findViewById(bars[i]).getVisibility());
		}
	}

	@Test
	public void toShipGroupsShowOverdueFirstThenEachPeriod() throws Exception {
		Activity main = login();
		List<View> rows = rows(main, 4);
		// The first group is the overdue one: here 2 orders for ¥63.00.
		assertEquals("已过期", text(rows.get(0), R.id.date_textview));
		assertEquals("共2单", text(rows.get(0), R.id.total_order_number_textview));
		assertEquals("¥63.00", text(rows.get(0), R.id.total_amount_textview));
		// The shown date, trimmed and with its dashes dropped, must read as the digits of
		// Store.dateInt(1).
		assertEquals(String.valueOf(Store.dateInt(1)), text(rows.get(1), R.id.date_textview).trim().replace("-", ""));
		assertEquals("上午", text(rows.get(1), R.id.noon_textview));
		assertEquals("¥84.00", text(rows.get(1), R.id.total_amount_textview));
		// Each group row holds its own product list; child 2 is its third product.
		ListView products = (ListView) rows.get(1).findViewById(R.id.mylistview);
		assertEquals("扬州炒饭", text(products.getChildAt(2), R.id.name_textview));
		assertEquals("x3件", text(products.getChildAt(2), R.id.number_textview));
		// The 下午 group, now without products, takes the row of the 晚上 group that is gone.
		order(306).add("orderItems", new JsonArray());
		// State 2 is what delivery sets in the tests below, so order 305 is no longer to ship.
		order(305).addProperty("state", 2);
		pull(main);
		assertEquals("下午", text(rows(main, 3).get(2), R.id.noon_textview));
		// Zero children shows the reused row dropped the products it held before.
		assertEquals(0, ((ListView) rows(main, 3).get(2).findViewById(R.id.mylistview)).getChildCount());
	}

	@Test
	public void groupsOpenTheirOrderLists() throws Exception {
		// Orders placed in the afternoon show their 24-hour time.
		order(303).addProperty("orderTimestamp", Store.seconds(-1, 14));
		// Set before login so the first load of both lists carries these times.
		order(301).addProperty("orderTimestamp", Store.seconds(-4, 15));
		Activity main = login();
		// Row 1, the first dated group, opens ListOrderWaitActivity with orders 303 and 304.
		Activity day = openGroup(main, 1);
		assertEquals(ListOrderWaitActivity.class, day.getClass());
		List<View> rows = rows(day, 2);
		assertEquals("CM000303", text(rows.get(0), R.id.order_number_set_textview));
		assertTrue(text(rows.get(0), R.id.book_time_set_textview).endsWith(" 14:00"));
		assertEquals("CM000304", text(rows.get(1), R.id.order_number_set_textview));
		loadMore(day);
		// The main screen is still there behind day, so its row 0, the overdue group, can be
		// opened too.
		Activity overdue = openGroup(main, 0);
		assertEquals(ListOrderOverdueActivity.class, overdue.getClass());
		assertEquals("CM000301", text(rows(overdue, 2).get(0), R.id.order_number_set_textview));
		assertTrue(text(rows(overdue, 2).get(0), R.id.book_time_set_textview).endsWith(" 15:00"));
	}

	@Test
	public void deliveredAndNewPlanTimeLeaveTheGroup() throws Exception {
		Activity day = openGroup(login(), 1);
		// Delivering 303 must set its state to 2 in the store and take it off the list, leaving
		// one row.
		click(rows(day, 2).get(0), R.id.over_delivery_btn);
		waitState(303, 2);
		click(rows(day, 1).get(0), R.id.change_order_date_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		waitFor(() -> "修改送货时间成功".equals(ShadowToast.getTextOfLatestToast()));
		// The store must hold the new plan time the app sent.
		assertEquals(Store.dateInt(2), Store.getInt(order(304), "planDate"));
		assertEquals(2, Store.getInt(order(304), "planPeriod"));
		// With a new plan time 304 leaves the group too, so the list ends empty; the notice dialog
		// is looked up only after that.
		rows(day, 0);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要拨打客户电话告知？", shadowOf(notice).getMessage());
		// Confirming must start a call to 304's buyer.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertCalled(day, "13800000004");
	}

	@Test
	public void overdueOrderIsCancelledOrItsBuyerCalled() throws Exception {
		Activity overdue = openGroup(login(), 0);
		// The state popup's first button cancels the order: state 3 with 缺货 as the reason.
		click(rows(overdue, 2).get(0), R.id.set_state_layout);
		popup(R.id.btn1).performClick();
		waitState(301, 3);
		assertEquals("缺货", Store.getString(order(301), "cancelledReason"));
		// The cancelled order has left, so the one row left is the other overdue order, whose
		// phone popup offers to dial its buyer.
		click(rows(overdue, 1).get(0), R.id.phone_layout);
		assertEquals("拨打13800000002", ((TextView) popup(R.id.dial_btn)).getText().toString());
		popup(R.id.dial_btn).performClick();
		assertCalled(overdue, "13800000002");
	}

	@Test
	public void toConfirmListCancelsAndReloadsTheCounters() throws Exception {
		final Activity main = login();
		// Switches to the to-confirm sub-tab, whose list shows three orders.
		main.findViewById(R.id.to_receive_goods_layout).performClick();
		List<View> rows = rows(main, 3);
		assertEquals("CM000307", text(rows.get(1), R.id.order_number_set_textview));
		assertEquals("待确认", text(rows.get(1), R.id.order_state_set_textview));
		// Asserts there is no second page before cancelling.
		loadMore(main);
		// rows still holds the views found before loadMore; row 1 is order 307.
		click(rows.get(1), R.id.set_state_layout);
		// The popup's second button asks for confirmation in a dialog, whose positive button
		// cancels the order, state 3.
		popup(R.id.btn2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitState(307, 3);
		// The cancelled order leaves the list and the counters reload: 2 to confirm, ¥54.00.
		rows(main, 2);
		waitFor(() -> text(main, R.id.to_receive_goods_textview).equals("待确认（2）"));
		assertEquals("¥54.00", text(main, R.id.to_number_textview));
		click(rows(main, 2).get(0), R.id.phone_layout);
		popup(R.id.dial_btn).performClick();
		assertCalled(main, "13800000001");
	}

	@Test
	public void historyListsEndedOrdersNewestFirst() throws Exception {
		// Removes the items field itself, unlike the empty array used in another test; the row
		// must still show no products.
		order(313).remove("orderItems");
		Activity main = login();
		main.findViewById(R.id.over_textview).performClick();
		// Six ended orders, newest first: 310 with two products, then 313 with none.
		List<View> rows = rows(main, 6);
		assertEquals("CM000310", text(rows.get(0), R.id.order_number_set_textview));
		assertEquals(2, ((ListView) rows.get(0).findViewById(R.id.mylistview)).getCount());
		assertEquals("CM000313", text(rows.get(1), R.id.order_number_set_textview));
		assertEquals(0, ((ListView) rows.get(1).findViewById(R.id.mylistview)).getCount());
		loadMore(main);
	}

	@Test
	public void historyLoadsTheNextPage() throws Exception {
		// Thirty copies of order 310 with ids 400 to 429 make 36 ended orders: the first load
		// lists 30 and one more tap the other 6.
		for (int i = 0; i < 30; i++) {
			JsonObject copy = order(310).deepCopy();
			copy.addProperty("orderId", 400 + i);
			server.store.orders.add(copy);
		}
		Activity main = login();
		main.findViewById(R.id.over_textview).performClick();
		count(main, 30);
		more(main);
		count(main, 36);
	}

	@Test
	public void searchFindsOrdersByPartOfTheirCode() throws Exception {
		Activity main = login();
		main.findViewById(R.id.tv_top_right).performClick();
		Activity search = next(main);
		((TextView) search.findViewById(R.id.auto_textview)).setText("31");
		// Search matches part of the code: 31 finds six orders, 310 first.
		search.findViewById(R.id.search_textview).performClick();
		assertEquals("CM000310", text(rows(search, 6).get(0), R.id.order_number_set_textview));
		((TextView) search.findViewById(R.id.auto_textview)).setText("303");
		search.findViewById(R.id.search_textview).performClick();
		assertEquals("待发货", text(rows(search, 1).get(0), R.id.order_state_set_textview));
		// Delivering from the search list must update that row in place to 已发货 without searching
		// again.
		click(rows(search, 1).get(0), R.id.over_delivery_btn);
		waitState(303, 2);
		waitFor(() -> text(rows(search, 1).get(0), R.id.order_state_set_textview).equals("已发货"));
		((TextView) search.findViewById(R.id.auto_textview)).setText("");
		// An empty search lists every order, 15 in all.
		search.findViewById(R.id.search_textview).performClick();
		count(search, 15);
	}

	@Test
	public void searchSendsTheTypedTextAsItIs() throws Exception {
		// A0 is the part of 310's new code before the slash, so a search cut at the slash would
		// find two rows; the wait below needs exactly one.
		order(306).addProperty("orderCode", "A0");
		order(310).addProperty("orderCode", "A0/1");
		// % is the escape sign in URLs, so this code too must reach the server unchanged.
		order(311).addProperty("orderCode", "50%");
		Activity main = login();
		main.findViewById(R.id.tv_top_right).performClick();
		Activity search = next(main);
		for (String code : new String[] {"A0/1", "50%"}) {
			((TextView) search.findViewById(R.id.auto_textview)).setText(code);
			search.findViewById(R.id.search_textview).performClick();
			waitFor(() -> code.equals(text(rows(search, 1).get(0), R.id.order_number_set_textview)));
		}
	}

	@Test
	public void onlyToShipOrdersCanBeDelivered() throws Exception {
		// Set before login so the search row shows 19:00.
		order(307).addProperty("orderTimestamp", Store.seconds(-3, 19));
		Activity main = login();
		main.findViewById(R.id.tv_top_right).performClick();
		Activity search = next(main);
		// The shipped order takes the row of the cancelled one, whose cancel label was hidden.
		((TextView) search.findViewById(R.id.auto_textview)).setText("314");
		search.findViewById(R.id.search_textview).performClick();
		// Searching 314 first fills the row with a cancelled order.
		waitFor(() -> text(rows(search, 1).get(0), R.id.order_state_set_textview).equals("已取消"));
		((TextView) search.findViewById(R.id.auto_textview)).setText("307");
		search.findViewById(R.id.search_textview).performClick();
		waitFor(() -> text(rows(search, 1).get(0), R.id.order_state_set_textview).equals("已发货"));
		// The cancel label hidden for 314 must be shown again in the reused row.
		assertEquals(View.VISIBLE, rows(search, 1).get(0).findViewById(R.id.cancel_order_textview).getVisibility());
		assertTrue(text(rows(search, 1).get(0), R.id.book_time_set_textview).endsWith(" 19:00"));
		// Delivering an order not to ship must fail with the error toast and leave its state at 2.
		click(rows(search, 1).get(0), R.id.over_delivery_btn);
		waitFor(() -> "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Store.getInt(order(307), "state"));
	}

	@Test
	public void printSendsTheReceiptToThePairedPrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter bt = shadowOf(adapter);
		// Starts with Bluetooth off.
		bt.setEnabled(false);
		Activity day = openGroup(login(), 1);
		View row = rows(day, 2).get(0);
		// First tap: the app turns Bluetooth on and says so.
		click(row, R.id.print_btn);
		assertEquals("正在打开蓝牙设备", ShadowToast.getTextOfLatestToast());
		assertTrue(adapter.isEnabled());
		// Second tap: Bluetooth is on, but no device is bonded.
		click(row, R.id.print_btn);
		assertEquals("未找到连接的蓝牙设备", ShadowToast.getTextOfLatestToast());
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		// Third tap, with one bonded printer: the receipt is sent.
		bt.setBondedDevices(Collections.singleton(printer));
		click(row, R.id.print_btn);
		// Reads the output sink of a socket made here for the same device under a random UUID; the
		// test depends on this sink getting the bytes the app wrote.
		final InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		waitFor(() -> {
			// Drains whatever has arrived at each check, so got grows across checks.
			while (sink.available() > 0) {
				got.write(sink.read());
			}
			// Decoded as GBK; four line ends close the receipt, so the asserts below run on the
			// whole of it.
			return got.toString("GBK").endsWith("\n\n\n\n");
		});
		String receipt = got.toString("GBK");
		assertTrue(receipt, receipt.contains("订单号：CM000303\n"));
		// The item line: name, quantity 2 and price, spaced with runs of blanks.
		assertTrue(receipt, receipt.contains("宫保鸡丁饭      2      ￥30.00\n"));
		assertTrue(receipt, receipt.contains("合计：￥48.00\n"));
		assertTrue(receipt, receipt.contains("联系人：赵六\n"));
		assertEquals("蓝牙设备连接成功", ShadowToast.getTextOfLatestToast());
	}
}
