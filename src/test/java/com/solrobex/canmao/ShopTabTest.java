/*
 * Covers the shop settings tab against the backend without the login screen: the @Before writes
 * the owner's ids into the USERINFO preferences, and openTab starts MainActivity directly and
 * selects the tab. Each setting's screen is started from the tab's next intent with start or next,
 * edited and saved; backToTab then pauses and resumes the tab so it reloads, and waits for the new
 * text. Checks read both the tab's views and shop 1 in server.store, showing what the app sent and
 * how it displays it.
 */
package com.solrobex.canmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.three.ModifyDeliveryFeeActivity;
import com.solrobex.canmao.utils.camera.CropImage2Activity;
import com.solrobex.canmao.utils.camera.CropImageActivity;
import com.solrobex.canmao.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.Store;

public class ShopTabTest extends AppHarness {

	/**
	 * Set by openTab; backToTab and the delivery switches test pause and resume it to make the tab
	 * reload.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void logIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as LoginFragment stores the owner's login
		RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).edit()
				.putInt("SHOPUSERID", 1).putInt("SHOPID", 1).putInt("CREATORID", 1)
				.putString("CREATORNAME", "张三").commit();
	}

	private JsonObject shop() {
		// The backend's shop 1, the one the stored SHOPID names; tests edit it before openTab and
		// read it after saves.
		return server.store.shop(1);
	}

	private void openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.tab_rb_3);
		// A non-empty shop name shows the tab has received the shop.
		waitFor(() -> text(main.get(), R.id.shop_name_set_tv).length() > 0);
	}

	/**
	 * Back on the tab once the saved screen finishes, as the system resumes it; waits until the
	 * reloaded view shows the text.
	 */
	private void backToTab(Activity saved, int id, String shown) throws Exception {
		waitFor(saved::isFinishing);
		// A pause and resume is how the tab comes back into view; it reloads on resume, which the
		// wait below depends on.
		main.pause().resume();
		waitFor(() -> text(main.get(), id).equals(shown));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		// A missing view reads as "", so waits can poll before the view exists.
		return tv == null ? "" : tv.getText().toString();
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the row's editor from the tab, types the text and saves. */
	private Activity edit(int row, int field, String value) throws Exception {
		click(main.get(), row);
		Activity editor = next(main.get());
		((TextView) editor.findViewById(field)).setText(value);
		// tv_top_right saves; a refused value leaves the editor open, which the returned activity
		// lets tests check.
		click(editor, R.id.tv_top_right);
		return editor;
	}

	static void clickRow(Activity a, String label) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// Only rows laid out as children are searched, so the label must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.time_tv);
			if (tv != null && label.equals(tv.getText().toString())) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static File jpeg(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// An 8 by 8 JPEG is enough for the upload and crop flows.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	@Test
	public void tabShowsTheShop() throws Exception {
		File logo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg"));
		shop().addProperty("shopLogo", server.saveUpload(logo, "shop"));
		shop().addProperty("state", 1);
		int end = Store.seconds(3, 0);
		shop().addProperty("suspendTimeEnd", end);
		shop().addProperty("deliveryMode", 1);
		openTab();
		Activity a = main.get();
		assertEquals("小猫餐馆", text(a, R.id.shop_name_set_tv));
		assertEquals("家常味道，用心做饭", text(a, R.id.shop_signature_set_tv));
		assertTrue(checked(a, R.id.opening_switch_btn));
		// The resume date shows as "yyyy-MM-dd " with a trailing space, formatted by TimeUtil from
		// the stored end.
		assertEquals(TimeUtil.getTimestampForString(end, "yyyy-MM-dd "), text(a, R.id.notice_resumed_business_date_set_tv));
		assertEquals("张三", text(a, R.id.contactor_set_tv));
		assertEquals("13912345678", text(a, R.id.contact_phone_set_tv));
		assertEquals("提前2小时", text(a, R.id.book_in_advance_set_tv));
		assertEquals("送货上门", text(a, R.id.delivery_service_set_tv));
		assertTrue(!checked(a, R.id.distribution_service_switch_btn) && checked(a, R.id.pickup_service_switch_btn));
		assertEquals(View.GONE, a.findViewById(R.id.pickup_layout).getVisibility());
		// Amounts are kept in hundredths: a fee of 300 and a free-delivery minimum of 3000 read
		// ¥3.00 and ¥30.00.
		assertEquals("¥3.00,订单满¥30.00免收配送费", text(a, R.id.delivery_fee_set_tv));
		// Periods "1,2,3" read 上午、下午、晚上 and "1,3" reads 上午、晚上, as
		// textSettingsAreSavedThroughTheirScreens checks in the store.
		assertEquals("上午、下午、晚上", text(a, R.id.delivery_time_set_tv));
		assertEquals("店铺周边3公里", text(a, R.id.delivery_range_set_tv));
		assertEquals("上午、晚上", text(a, R.id.pickup_time_set_tv));
		assertEquals("人民南路1号", text(a, R.id.pickup_location_set_tv));
		assertEquals("每日10点前下单当天配送", text(a, R.id.shop_bulletin_set_tv));
		final ImageView logoIV = (ImageView) a.findViewById(R.id.shop_logo_imageview);
		// The logo is fetched from the uploaded path, so its drawable is awaited rather than
		// asserted at once.
		waitFor(() -> logoIV.getDrawable() != null);
	}

	@Test
	public void textSettingsAreSavedThroughTheirScreens() throws Exception {
		openTab();
		// Each editor must finish before the next row is opened from the tab.
		backToTab(edit(R.id.shop_signature_layout, R.id.shop_signature_et, "新签名"), R.id.shop_signature_set_tv, "新签名");
		backToTab(edit(R.id.contactor_layout, R.id.contactor_et, "李四"), R.id.contactor_set_tv, "李四");
		backToTab(edit(R.id.contact_phone_layout, R.id.contact_phone_et, "13800001111"), R.id.contact_phone_set_tv, "13800001111");
		backToTab(edit(R.id.shop_bulletin_layout, R.id.shop_bulletin_et, "今日特价"), R.id.shop_bulletin_set_tv, "今日特价");
		backToTab(edit(R.id.delivery_range_layout, R.id.dilevery_range_et, "东区"), R.id.delivery_range_set_tv, "东区");
		backToTab(edit(R.id.pickup_location_layout, R.id.pickup_location_et, "人民南路2号"), R.id.pickup_location_set_tv, "人民南路2号");
		// Saving range and pickup location must leave the other delivery and pickup fields as they
		// were.
		assertEquals("李四", Store.getString(shop(), "contacter"));
		JsonObject delivery = shop().getAsJsonObject("shopDeliveryInfo");
		assertEquals(300, Store.getInt(delivery, "deliveryFee"));
		assertEquals(3000, Store.getInt(delivery, "minDeliveryAmount"));
		assertEquals("1,2,3", Store.getString(delivery, "deliveryPeriods"));
		assertEquals("1,3", Store.getString(shop().getAsJsonObject("shopPickupInfo"), "pickupPeriods"));
	}

	@Test
	public void badInputIsRefused() throws Exception {
		// State 1 with no contact name: the switch click is refused with a toast and the switch
		// keeps its state.
		shop().addProperty("state", 1);
		shop().addProperty("contacter", "");
		openTab();
		Activity a = main.get();
		click(a, R.id.opening_switch_btn);
		assertEquals("联系人不可空", toast());
		assertTrue(checked(a, R.id.opening_switch_btn));
		// A signature of only a space is refused, and its editor stays open.
		assertTrue(!edit(R.id.shop_signature_layout, R.id.shop_signature_et, " ").isFinishing());
		assertEquals(string(R.string.shop_signature_fit), toast());
		// 21 characters is too long for the contact name.
		edit(R.id.contactor_layout, R.id.contactor_et, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("联系人长度过长", toast());
		// Ten digits are refused as a phone number.
		edit(R.id.contact_phone_layout, R.id.contact_phone_et, "1391234567");
		assertEquals(string(R.string.contact_phone_not_fit), toast());
		// Half a second of app clock lets anything the refusals posted run before the store is
		// checked; nothing was saved.
		advance(500);
		assertEquals(1, Store.getInt(shop(), "state"));
		assertEquals("13912345678", Store.getString(shop(), "telephone"));
	}

	@Test
	public void aCancelledSuspendLeavesTheOpenShopsSwitchOff() throws Exception {
		shop().addProperty("contacter", "");
		openTab();
		click(main.get(), R.id.opening_switch_btn);
		// The negative button cancels; after the backend settles, the switch must read unchecked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(checked(main.get(), R.id.opening_switch_btn));
	}

	@Test
	public void bookInAdvance() throws Exception {
		openTab();
		click(main.get(), R.id.book_in_advance_layout);
		Activity b = next(main.get());
		clickRow(b, "1天");
		click(b, R.id.tv_top_right);
		backToTab(b, R.id.book_in_advance_set_tv, "提前1天");
		// Choosing a whole day leaves aheadHours null in the store while the tab shows 提前1天.
		assertTrue(shop().get("aheadHours").isJsonNull());
	}

	@Test
	public void deliveryModeAndTheTabSwitches() throws Exception {
		shop().addProperty("deliveryMode", 2);
		openTab();
		final Activity a = main.get();
		assertEquals("门店自提", text(a, R.id.delivery_service_set_tv));
		assertTrue(checked(a, R.id.distribution_service_switch_btn));
		click(a, R.id.delivery_service_layout);
		final Activity ds = next(a);
		waitFor(() -> text(ds, R.id.delivery_fee_set_tv).length() > 0);
		// Rows are toggled by label; this one moves the mode from 2 to 3.
		clickRow(ds, "提供配送服务");
		click(ds, R.id.tv_top_right);
		waitFor(ds::isFinishing);
		assertEquals(string(R.string.save_success), toast());
		assertEquals(3, Store.getInt(shop(), "deliveryMode"));
		main.pause().resume();
		settle(); // the reload's answers turn the switches, which send their state again
		assertFalse(checked(a, R.id.distribution_service_switch_btn));
		// From mode 3, tapping the pickup switch stores mode 1.
		click(a, R.id.pickup_service_switch_btn);
		settle();
		assertEquals(1, Store.getInt(shop(), "deliveryMode"));
		click(a, R.id.distribution_service_switch_btn);
		settle();
		assertEquals(string(R.string.error_12), toast());
		assertFalse(checked(a, R.id.distribution_service_switch_btn));
		assertEquals(1, Store.getInt(shop(), "deliveryMode"));
	}

	@Test
	public void aShopWithBothServicesResumesBusiness() throws Exception {
		// deliveryMode stays as the store has it, which the tab shows as both services.
		shop().addProperty("state", 1);
		openTab();
		Activity a = main.get();
		assertEquals("送货上门、门店自提", text(a, R.id.delivery_service_set_tv));
		click(a, R.id.opening_switch_btn);
		waitFor(() -> Store.getInt(shop(), "state") == 2);
	}

	/** Opens Fee2Activity / FreeFee2Activity from the fee screen, enters the amount and hands the result back. */
	private void enterAmount(ActivityController<? extends Activity> host, int row, int field, String amount) throws Exception {
		click(host.get(), row);
		// The request is kept so the editor's result can be matched to it.
		Intent request = shadowOf(host.get()).getNextStartedActivity();
		Activity editor = start(request);
		((TextView) editor.findViewById(field)).setText(amount);
		click(editor, R.id.tv_top_right);
		// The host pauses and resumes around the result, as when the editor closes over it.
		host.pause();
		shadowOf(host.get()).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		host.resume();
	}

	private ActivityController<? extends Activity> feeScreen() throws Exception {
		click(main.get(), R.id.delivery_fee_layout);
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		// Built straight from the tab's intent and not tracked with the tab's controller; it
		// finishes on its own save.
		return Robolectric.buildActivity(ModifyDeliveryFeeActivity.class, i).setup();
	}

	@Test
	public void deliveryFeeInItsThreeForms() throws Exception {
		openTab();
		ActivityController<? extends Activity> fee = feeScreen();
		// Each of the three forms is chosen by clicking its layout before any amount is entered
		// and saved.
		click(fee.get(), R.id.alwags_dilevery_fee_layout);
		enterAmount(fee, R.id.fee1_rl_layout, R.id.fee_et, "5");
		click(fee.get(), R.id.tv_top_right);
		// Amounts typed in yuan show with two decimals: 5 reads ¥5.00.
		backToTab(fee.get(), R.id.delivery_fee_set_tv, "¥5.00");
		fee = feeScreen();
		click(fee.get(), R.id.no_alwags_dilevery_fee_layout);
		enterAmount(fee, R.id.till_dilevery_fee_layout, R.id.free_fee_et, "50");
		click(fee.get(), R.id.tv_top_right);
		// The second form adds a free-delivery threshold: 50 reads ¥50.00 after the fee.
		backToTab(fee.get(), R.id.delivery_fee_set_tv, "¥5.00,订单满¥50.00免收配送费");
		fee = feeScreen();
		click(fee.get(), R.id.free_dilevery_fee_layout);
		click(fee.get(), R.id.tv_top_right);
		backToTab(fee.get(), R.id.delivery_fee_set_tv, "免费配送");
		JsonObject delivery = shop().getAsJsonObject("shopDeliveryInfo");
		// The sum of the two amounts is checked against 0, while the range set elsewhere stays.
		assertEquals(0, Store.getInt(delivery, "deliveryFee") + Store.getInt(delivery, "minDeliveryAmount"));
		assertEquals("店铺周边3公里", Store.getString(delivery, "deliveryRange"));
	}

	@Test
	public void deliveryAndPickupPeriods() throws Exception {
		openTab();
		click(main.get(), R.id.delivery_time_layout);
		Activity t = next(main.get());
		// All three periods start selected, so tapping each clears it and the save is refused.
		clickRow(t, "上午");
		clickRow(t, "下午");
		clickRow(t, "晚上");
		click(t, R.id.tv_top_right);
		assertEquals(string(R.string.least_time_fit), toast());
		// Selecting 下午 again leaves it as the only period.
		clickRow(t, "下午");
		click(t, R.id.tv_top_right);
		backToTab(t, R.id.delivery_time_set_tv, "下午");
		click(main.get(), R.id.pickup_time_layout);
		Activity p = next(main.get());
		// Pickup starts with 上午 and 晚上; tapping 下午 adds the middle one.
		clickRow(p, "下午");
		click(p, R.id.tv_top_right);
		backToTab(p, R.id.pickup_time_set_tv, "上午、下午、晚上");
		// The minimum amount and the pickup address must survive the period saves.
		assertEquals(3000, Store.getInt(shop().getAsJsonObject("shopDeliveryInfo"), "minDeliveryAmount"));
		assertEquals("人民南路1号", Store.getString(shop().getAsJsonObject("shopPickupInfo"), "shopAddress"));
	}

	@Test
	public void suspendWithAResumeDateThenResume() throws Exception {
		shop().addProperty("deliveryMode", 1);
		openTab();
		Activity a = main.get();
		click(a, R.id.opening_switch_btn);
		// Confirming the dialog stores state 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Store.getInt(shop(), "state") == 1);
		click(a, R.id.notice_resumed_business_date_layout);
		final Activity s = next(a);
		assertEquals("不确定", text(s, R.id.set_opening_date_tv));
		click(s, R.id.set_opening_date_layout);
		final Calendar day = Calendar.getInstance();
		// Five days from today, so the picked date lies ahead of the current one.
		day.add(Calendar.DATE, 5);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen shows the date as yyyy年MM月dd日, and the tab later as "yyyy-MM-dd ".
		waitFor(() -> text(s, R.id.set_opening_date_tv).equals(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime())));
		click(s, R.id.save_btn);
		waitFor(s::isFinishing);
		assertEquals(string(R.string.modify_suspend_time_success), toast());
		backToTab(s, R.id.notice_resumed_business_date_set_tv, new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()));
		click(a, R.id.opening_switch_btn);
		waitFor(() -> Store.getInt(shop(), "state") == 2);
		// Switching back clears suspendTimeEnd to JSON null.
		assertTrue(shop().get("suspendTimeEnd").isJsonNull());
	}

	@Test
	public void shareGoesToWeChatAndTheAnswerShows() throws Exception {
		openTab();
		Activity a = main.get();
		click(a, R.id.tv_top_right);
		// With no app resolving the share intent, the unavailable toast appears.
		popup().getContentView().findViewById(R.id.wx_btn).performClick();
		waitFor(() -> string(R.string.wechat_client_inavailable).equals(toast()));
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "com.tencent.mm.ShareActivity";
		// Registers an activity for a text/plain ACTION_SEND to the share app's package, so the
		// second share can start.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), weChat);
		click(a, R.id.tv_top_right);
		popup().getContentView().findViewById(R.id.plat_pyq_btn).performClick();
		// The toast names the platform and the action the share completed with.
		waitFor(() -> "WechatMoments completed at ACTION_SHARE".equals(toast()));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The shared text ends with the shop's link on the test host.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/plat/1"));
	}

	/** Runs the crop screen the tab started and hands its result back to the tab. */
	private void crop(Activity tab, Class<? extends Activity> screen) throws Exception {
		Intent request = shadowOf(tab).getNextStartedActivity();
		// The logo goes through CropImageActivity and the background through CropImage2Activity,
		// and this check catches the wrong one.
		assertEquals(screen.getName(), request.getComponent().getClassName());
		Activity crop = start(request);
		click(crop, R.id.gl_modify_avatar_save);
		waitFor(crop::isFinishing);
		// Clearing the toasts first makes the wait below see only a save_success shown after the
		// result.
		ShadowToast.reset();
		shadowOf(tab).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitFor(() -> string(R.string.save_success).equals(toast()));
	}

	@Test
	public void logoAndBackgroundAreUploaded() throws Exception {
		openTab();
		Activity a = main.get();
		MediaScanner.install();
		click(a, R.id.shop_logo_layout);
		popup().getContentView().findViewById(R.id.take_picture_btn).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// a picture the media store no longer holds is dropped
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// MediaScanner has no row for that media uri, so no crop screen starts.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.shop_logo_layout);
		popup().getContentView().findViewById(R.id.take_picture_btn).performClick();
		album = shadowOf(a).getNextStartedActivity();
		File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(a, CropImageActivity.class);
		// the reloaded shop's logo replaces the cropped picture shown meanwhile
		final ImageView logo = (ImageView) a.findViewById(R.id.shop_logo_imageview);
		// The drawable's identity is kept to notice when the reload swaps it.
		final Drawable cropped = logo.getDrawable();
		waitFor(() -> logo.getDrawable() != cropped);
		// served fetches the stored path through Config.IMAGE_PATH; bytes coming back show the
		// upload reached the server.
		assertTrue(served(Store.getString(shop(), "shopLogo")).length > 0);

		click(a, R.id.shop_bg_layout);
		popup().getContentView().findViewById(R.id.take_photo_btn).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera is played by writing an 8 by 8 JPEG to the EXTRA_OUTPUT path; the result
		// carries no data.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		crop(a, CropImage2Activity.class);
		assertEquals(1, Store.getInt(shop(), "lastModifierId"));
		assertTrue(served(Store.getString(shop(), "shopBackground")).length > 0);
	}

	static byte[] served(String path) throws Exception {
		// Reads the image URL into memory until read returns 0 or -1.
		InputStream in = new URL(Config.IMAGE_PATH + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
