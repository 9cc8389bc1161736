/*
 * Drives the products tab end to end against the backend: each test logs in from the splash
 * screen, opens screens from the intents the app starts, and checks both what the UI shows and
 * what server.store holds afterwards. Every screen opened through open() keeps its
 * ActivityController in screens, and started, back, answer and turn use it to move activities
 * through pause, stop, restart, resume and recreation in a device's order, handing results back as
 * onActivityResult would. The camera, album and crop apps are played by the test with real JPEGs
 * of known size, so grid slots are recognised by their drawable width.
 */
package com.solrobex.canmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrobex.canmao.ui.welcome.SplashActivity;
import com.solrobex.canmao.utils.switchbutton.SwitchButton;
import com.solrobex.canmao.utils.pictures.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import backend.Store;

public class ProductsTest extends AppHarness {

	/**
	 * Keyed by the live activity; turn swaps in the recreated one. Screens not opened through
	 * open(), such as splash and login, are absent, so started() leaves them running.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	@Before
	public void freshRun() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Answers the scans and media queries of the camera and album flows.
		MediaScanner.install();
		// Statics outlive a test in this JVM, not an app run.
		Bimp.tempSelectBitmap.clear();
		// aTurnedFormKeepsSixSlotsAndTheNextGridSettles asserts Bimp.max, which only tells
		// something when each test starts it at 0.
		Bimp.max = 0;
	}

	@Test
	public void listShowsBothSections() throws Exception {
		Activity main = productsTab();
		// A price, the out-of-stock marker and a name together show both sections were filled; the
		// last check is a product the list leaves out.
		assertNotNull(shown(main, "¥18.00"));
		assertNotNull(shown(main, "(暂时缺货)"));
		assertNotNull(shown(main, "鲜榨橙汁"));
		assertNull(shown(main, "已下架旧品"));
	}

	@Test
	public void editModeDeletesAfterConfirming() throws Exception {
		Activity main = productsTab();
		tap(main, "编辑");
		settle(); // 编辑 reloads both sections; the delete's reload is to come after them
		// In edit mode a tap on a product brings up the confirmation dialog, whose positive button
		// deletes it.
		tap(main, "鲜榨橙汁");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// pause_layout turning GONE is the sign awaited that the list has reloaded after the
		// delete.
		waitFor(() -> main.findViewById(R.id.pause_layout).getVisibility() == View.GONE);
		// The deleted product stays in the store, with state 9.
		assertEquals(9, Store.getInt(product(104), "state"));
		tap(main, "完成");
		assertNotNull(shown(main, "编辑"));
	}

	@Test
	public void addProductWithCameraAndAlbumPictures() throws Exception {
		Activity main = productsTab();
		// Each field of the add form opens its own editor or chooser screen, and back() returns
		// its result to the form.
		tap(main, "添加商品");
		Activity add = open(main);
		tap(add, "商品类别");
		Activity category = open(add);
		tap(category, "面食");
		back(category, add);
		type(add, "商品名称", "牛肉面");
		// Typed as 17.90, the price is stored as 1790, the amount times 100.
		type(add, "商品价格", "17.90");
		type(add, "起售份数", "2");
		type(add, "商品介绍", "手工拉面");
		// The first slot from the camera: the test plays the camera app.
		GridView grid = (GridView) add.findViewById(R.id.mygridview);
		// Clicking a slot before the six children are laid out would find no child.
		waitFor(() -> grid.getChildCount() == 6);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popupButton(R.id.take_photo_btn);
		Intent camera = started(add);
		// The camera intent names the file to write in EXTRA_OUTPUT; the test writes a 300 by 200
		// picture there, as a camera app would.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200);
		// Camera apps return RESULT_OK with no data, and answer still delivers it because the code
		// is OK.
		answer(add, camera, Activity.RESULT_OK, null);
		crop(add, false);
		// A width of 200 tells the cropped camera picture has replaced the empty first slot.
		waitFor(() -> slotWidth(grid, 0) == 200);
		// The next from the album through the pictures row, which names no slot.
		tap(add, "商品图片");
		fromAlbum(add, true);
		// The 200 by 100 album picture shows in the next slot with width 100.
		waitFor(() -> slotWidth(grid, 1) == 100);
		// Back with a filled form and staying, then a key press: the pictures stay.
		tap(add, "返回");
		// The negative button of the leaving dialog keeps the filled form open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A key event reaches the activity while the form stays; the two pictures must survive it
		// for the save to send both.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		tap(add, "保存");
		back(add, main);
		// Tapping the new name waits until it appears in the reloaded list.
		tap(main, "牛肉面");
		JsonObject added = Store.find(server.store.products, "productName", "牛肉面");
		assertEquals(1790, Store.getInt(added, "price"));
		assertEquals(2, Store.getInt(added, "leastSalesNum"));
		assertEquals("面食", Store.getString(added, "categoryName"));
		assertEquals("手工拉面", Store.getString(added, "mobileDescription"));
		assertEquals(2, added.getAsJsonArray("productImgs").size());
		// A new product is stored with state 1.
		assertEquals(1, Store.getInt(added, "state"));
	}

	@Test
	public void modifyKeepsStateUntilChanged() throws Exception {
		// Picture orderNo 1 fills grid position 0, as the width-120 wait below shows.
		givePicture(104, 1);
		Activity main = productsTab();
		tap(main, "鲜榨橙汁");
		Activity modify = open(main);
		// ¥8.00 is awaited as the sign the product has loaded into the form.
		waitFor(() -> shown(modify, "¥8.00") != null);
		SwitchButton offShelf = (SwitchButton) modify.findViewById(R.id.ready_sale_ing_switch_btn);
		// The switch opens checked for the stored state 3, which the unchanged save below keeps.
		assertTrue(offShelf.isChecked());
		GridView grid = (GridView) modify.findViewById(R.id.mygridview);
		waitFor(() -> grid.getChildCount() == 6 && slotWidth(grid, 0) == 120);
		// A key pressed while the form stays open leaves its pictures in place.
		modify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		tap(modify, "保存");
		back(modify, main);
		assertEquals(3, Store.getInt(product(104), "state"));
		// Now on sale again but out of stock, at a new price.
		tap(main, "鲜榨橙汁");
		Activity again = open(main);
		waitFor(() -> shown(again, "¥8.00") != null);
		type(again, "商品价格", "9");
		// Turning both switches takes the product from state 3 to 2, and the price typed as 9 is
		// stored as 900.
		again.findViewById(R.id.ready_sale_ing_switch_btn).performClick();
		again.findViewById(R.id.lack_sale_ing_switch_btn).performClick();
		tap(again, "保存");
		back(again, main);
		waitFor(() -> main.findViewById(R.id.pause_layout).getVisibility() == View.GONE);
		assertEquals(2, Store.getInt(product(104), "state"));
		assertEquals(900, Store.getInt(product(104), "price"));
		// The modifier name is that of the owner who logged in.
		assertEquals("张三", Store.getString(product(104), "lastModifierName"));
	}

	@Test
	public void aTurnedFormKeepsSixSlotsAndTheNextGridSettles() throws Exception {
		givePicture(104, 1);
		Activity main = productsTab();
		tap(main, "添加商品");
		// turn() recreates the add form in the other orientation; the new instance must still
		// offer six slots.
		Activity add = turn(open(main));
		settle();
		assertEquals(6, ((GridView) add.findViewById(R.id.mygridview)).getAdapter().getCount());
		tap(add, "返回");
		back(add, main);
		tap(main, "鲜榨橙汁");
		Activity first = open(main);
		// The modify form is turned only after drawing its six slots, so the recreated one must
		// load its picture again.
		waitFor(() -> ((GridView) first.findViewById(R.id.mygridview)).getChildCount() == 6);
		Activity modify = turn(first);
		GridView grid = (GridView) modify.findViewById(R.id.mygridview);
		waitFor(() -> grid.getAdapter() != null && slotWidth(grid, 0) == 120);
		settle();
		assertEquals(6, grid.getAdapter().getCount());
		// Bimp.max, set to 0 before the test, ends equal to the six slots.
		assertEquals(6, Bimp.max);
	}

	@Test
	public void aProductSentWithoutPicturesStillHasItsSlots() throws Exception {
		// With productImgs gone from the stored product, the form still draws six empty slots and
		// refuses to save.
		product(104).remove("productImgs");
		Activity main = productsTab();
		tap(main, "鲜榨橙汁");
		Activity modify = open(main);
		waitFor(() -> ((GridView) modify.findViewById(R.id.mygridview)).getChildCount() == 6);
		tap(modify, "保存");
		assertEquals("请添加第一张商品图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void priceUnderOneYuanIsShownAndSavedAsIs() throws Exception {
		givePicture(104, 1);
		// 50 is half a yuan, shown as ¥0.50 in the list and the form.
		product(104).addProperty("price", 50);
		Activity main = productsTab();
		tap(main, "¥0.50");
		Activity modify = open(main);
		waitFor(() -> shown(modify, "¥0.50") != null);
		tap(modify, "保存");
		back(modify, main);
		// ¥0.50 goes back as 50, the same amount in hundredths.
		assertEquals(50, Store.getInt(product(104), "price"));
	}

	@Test
	public void pictureViewedAndDeletedBeforeSaving() throws Exception {
		givePicture(104, 1);
		// Pictures with orderNo 1 and 2 fill grid positions 0 and 1.
		givePicture(104, 2);
		Activity main = productsTab();
		tap(main, "鲜榨橙汁");
		Activity modify = open(main);
		GridView grid = (GridView) modify.findViewById(R.id.mygridview);
		waitFor(() -> grid.getChildCount() == 6 && slotWidth(grid, 1) == 120);
		// Clicking a filled slot opens the picture viewer rather than the picture popup.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Activity gallery = open(modify);
		ImageView shownPicture = (ImageView) gallery.findViewById(R.id.show_pic_imageview);
		waitFor(() -> shownPicture.getDrawable() != null);
		tap(gallery, "删除");
		// var_btn confirms the delete in the viewer's popup.
		popupButton(R.id.var_btn);
		back(gallery, modify);
		// Width 96 at position 1 shows the viewed picture has left the grid before the save.
		waitFor(() -> slotWidth(grid, 1) == 96);
		tap(modify, "保存");
		back(modify, main);
		// One picture is left on the server, and the state is untouched by the edit.
		assertEquals(1, product(104).getAsJsonArray("productImgs").size());
		assertEquals(3, Store.getInt(product(104), "state"));
	}

	@Test
	public void harmlessMistakesAreToldAndNothingIsSent() throws Exception {
		Activity main = productsTab();
		tap(main, "添加商品");
		Activity add = open(main);
		// Each save with a field missing is refused with its own toast, in order: category first,
		// then name.
		tap(add, "保存");
		assertEquals("请选择商品类别", ShadowToast.getTextOfLatestToast());
		tap(add, "商品类别");
		Activity category = open(add);
		tap(category, "面食");
		back(category, add);
		tap(add, "保存");
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		type(add, "商品名称", "牛肉面");
		type(add, "商品介绍", "手工拉面");
		// An editor that refuses its text stays open; type returns it so enter can try again
		// there.
		Activity price = type(add, "商品价格", ".");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		// 10000.5 is over the limit; 10000, just at it, is accepted.
		enter(price, add, "10000.5");
		assertEquals("金额不能超过10000元", ShadowToast.getTextOfLatestToast());
		enter(price, add, "10000");
		// Eleven digits are more than an int holds, and the answer is still the limit toast.
		Activity number = type(add, "起售份数", "12345678901");
		assertEquals("起售份数不能超过100份", ShadowToast.getTextOfLatestToast());
		enter(number, add, "2");
		// An album picture the media store no longer holds is dropped; then one chosen, looked at
		// and deleted again.
		GridView grid = (GridView) add.findViewById(R.id.mygridview);
		waitFor(() -> grid.getChildCount() == 6);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popupButton(R.id.take_picture_btn);
		// A media store uri: MediaScanner has no row for it, so no crop screen starts.
		answer(add, started(add), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertNull(shadowOf(add).getNextStartedActivity());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		fromAlbum(add, false);
		waitFor(() -> slotWidth(grid, 0) == 100);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity gallery = open(add);
		assertNotNull(((ImageView) gallery.findViewById(R.id.show_pic_imageview)).getDrawable());
		tap(gallery, "删除");
		popupButton(R.id.var_btn);
		back(gallery, add);
		tap(add, "保存");
		// With its only picture deleted, the form refuses to save and stays open.
		assertEquals("请添加第一张商品图片", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The store still holds its six products, so nothing was sent.
		assertEquals(6, server.store.products.size());
	}

	/** Starts the app, logs in as the owner and opens the products tab. */
	private Activity productsTab() throws Exception {
		// 2.5 s of app clock runs the splash screen's timers before its next screen is awaited.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2500);
		Activity login = next(splash);
		logIn(login, "13912345678", "123456");
		Activity main = open(login);
		main.findViewById(R.id.tab_rb_2).performClick();
		// The orders tab names the same dishes until the new tab replaces it.
		waitFor(() -> main.findViewById(R.id.add_product_layout) != null && shown(main, "红烧牛肉饭") != null);
		settle(); // the tab loads each section twice, and the answers come in any order
		return main;
	}

	private JsonObject product(int id) {
		// Tests change a product through this object before the app loads it, and read the saved
		// fields from it afterwards.
		return Store.find(server.store.products, "productId", id);
	}

	/** A picture the server holds in the product's slot, as an earlier upload left it. */
	private void givePicture(int productId, int slot) throws Exception {
		// A 120 by 120 JPEG saved as an upload; its path goes into imgUrl and the slot into
		// orderNo.
		File file = picture(File.createTempFile("upload", ".jpg"), 120, 120);
		JsonObject image = new JsonObject();
		image.addProperty("imgUrl", server.saveUpload(file, "product"));
		image.addProperty("orderNo", slot);
		// Appended to the product's productImgs, which must be present.
		product(productId).getAsJsonArray("productImgs").add(image);
	}

	/** Waits for the screen the activity starts and runs it; the first one stops meanwhile. */
	private Activity open(Activity from) throws Exception {
		Intent intent = started(from);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The previous screen was stopped in started(); setup() runs the new one through create,
		// start and resume.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** Turns the phone on the screen: Android builds it anew, and the new one takes its place. */
	private Activity turn(Activity screen) {
		// A copy of the configuration with the orientation flipped: landscape becomes portrait,
		// anything else becomes landscape.
		Configuration turned = new Configuration(screen.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange recreates the activity, so the old instance's entry is removed and
		// the new one keyed in its place.
		ActivityController<? extends Activity> controller = screens.remove(screen).configurationChange(turned).visible();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** Waits for the intent the activity starts, and stops the activity as the new screen covers it. */
	private Intent started(Activity from) throws Exception {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity consumes the intent, so each started intent is read once.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (screens.containsKey(from)) {
			// Only screens from open() or turn() are stopped; the others stay resumed.
			screens.get(from).pause().stop();
		}
		return intent[0];
	}

	/** The finished screen goes; the one below comes back with its result, as on a device. */
	private void back(Activity finished, Activity below) throws Exception {
		waitFor(finished::isFinishing);
		// Order as on a device: the finishing screen pauses, the one below gets the result and
		// resumes, then the finished one stops and is destroyed.
		screens.get(finished).pause();
		// The request is the intent that started finished, which is what the screen below sent.
		answer(below, finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		screens.remove(finished).stop().destroy();
	}

	/** Brings the activity back with the answer to the request it made. */
	private void answer(Activity below, Intent request, int code, Intent data) {
		// restart takes the stopped screen through onRestart and onStart before the result
		// arrives.
		screens.get(below).restart();
		// RESULT_CANCELED with null data skips receiveResult, and the screen only resumes.
		if (data != null || code == Activity.RESULT_OK) {
			shadowOf(below).receiveResult(request, code, data);
		}
		screens.get(below).resume();
	}

	/** Opens the field's editor from its row, types the text and saves it; the editor is returned. */
	private Activity type(Activity form, String row, String text) throws Exception {
		tap(form, row);
		Activity editor = open(form);
		enter(editor, form, text);
		return editor;
	}

	/** Types into the editor's field and saves; a saved editor goes back to the form. */
	private void enter(Activity editor, Activity form, String text) throws Exception {
		((EditText) find(editor.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
		tap(editor, "保存");
		// A refusing editor stays open with its controller, so the caller can enter again in it.
		if (editor.isFinishing()) {
			back(editor, form);
		}
	}

	/** Plays the album app the form's picture dialog opens, then saves the picture on the crop screen. */
	private void fromAlbum(Activity form, boolean turn) throws Exception {
		popupButton(R.id.take_picture_btn);
		Intent album = started(form);
		// A 200 by 100 JPEG in the form's cache dir, handed back as a file: uri that needs no
		// media lookup.
		File picked = picture(new File(form.getCacheDir(), "album.jpg"), 200, 100);
		answer(form, album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(form, turn);
	}

	/** Runs the crop screen the form opened on a picture, turning it once if asked, and saves. */
	private void crop(Activity form, boolean turn) throws Exception {
		Activity crop = open(form);
		if (turn) {
			tap(crop, "向左旋转");
		}
		tap(crop, "保存");
		back(crop, form);
	}

	private static void popupButton(int id) {
		// The latest popup window of the whole application, which is how the picture and delete
		// popups are reached.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	/** A picture file as a camera or album app would leave it. */
	private static File picture(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// mkdirs makes the camera's output folder when the app named one that does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file keeps the bitmap's width and height, which slotWidth reads back later.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static int slotWidth(GridView grid, int slot) {
		Drawable d = ((ImageView) grid.getChildAt(slot).findViewById(R.id.imageview)).getDrawable();
		// 0 while the slot has no drawable, so a wait on a width keeps polling.
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	/** The shown text view with exactly this text, or null. */
	private static View shown(Activity activity, String text) {
		// Matches the whole text, not a part of it, and only views that isShown reports visible.
		return find(activity.getWindow().getDecorView(),
				v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
	}

	private static View find(View view, Predicate<View> wanted) {
		// Preorder depth-first search: the view itself is tested before its children, and the
		// first match wins.
		if (wanted.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text, or the row holding it, once it shows. */
	private static void tap(Activity activity, String text) throws Exception {
		waitFor(() -> shown(activity, text) != null);
		View view = shown(activity, text);
		// Climbs to the nearest ancestor with a click listener, such as the clickable row around a
		// text label.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
