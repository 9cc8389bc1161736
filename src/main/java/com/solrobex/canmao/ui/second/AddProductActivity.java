/*
 * Collects a new product's category, name, price, minimum sale quantity, description and up to six
 * pictures, then posts them as one multipart request. Each text row opens its own editor activity,
 * prefilled through SharedPreferences, and onActivityResult writes the returned value back into
 * the matching field and label. Pictures live in the static list Bimp.tempSelectBitmap, which the
 * grid, GalleryActivity and this class share by slot index. A picture comes from the camera or the
 * album, passes through CropImageActivity, and then replaces the slot held in currPos. Submitting
 * runs check() first, and a success reply toasts and finishes, which empties the shared list.
 */
package com.solrobex.canmao.ui.second;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MyGridViewAdapter;
import com.solrobex.canmao.model.Product;
import com.solrobex.canmao.model.ProductImg;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.LogUtils;
import com.solrobex.canmao.utils.PopPictureDialog;
import com.solrobex.canmao.utils.ProductUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.camera.CropImageActivity;
import com.solrobex.canmao.utils.pictures.Bimp;
import com.solrobex.canmao.utils.view.MyGridView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

public class AddProductActivity extends BaseActivity {

	private RelativeLayout productCategoryLayout, productNameLayout, productPriceLayout, saleNumberLayout,
			productIntroduceLayout, pictureLayout;
	private TextView productCategorySetTV, productNameSetTV, productPriceSetTV, saleNumberSetTV, productIntroduceSetTV;
	private String productCategorySetStr = "", productNameSetStr = "", productPriceSetStr = "", saleNumberSetStr = "1",
			productIntroduceSetStr = "";
	private Product product;
	/**
	 * Sent to the category editor under "SELECT_POS" and replaced by the SELECT_POS value it
	 * returns with RESULT_4000; -1 means no category has been picked yet.
	 */
	private int select_pos = -1;
	// 商品类型
	private int categoryId = 0;

	private PopPictureDialog mPopPictureDialog;
	public static final String IMAGE_TYPE = "image/*";
	private File filepath;
	private File imageFile, file1, file2, file3, file4, file5, file6;
	/**
	 * Built from fields that are still null, so it starts as six null entries; getRequestParamsV2
	 * fills index i from slot i as it adds each picture.
	 */
	private File[] file = { file1, file2, file3, file4, file5, file6 };
	private ProductImg imageItem;
	private ImageView showPicIV;
	private MyGridView myGridView;
	private MyGridViewAdapter mAdapter;
	/**
	 * Slot that the next cropped picture replaces in Bimp.tempSelectBitmap; it is set by a grid
	 * tap or by the picture-row scan.
	 */
	private int currPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_products);

		sp = CommonMethod.initSharedPreferences(this, sp);
		mPopPictureDialog = new PopPictureDialog(this, onClickListener);
		initTop();
		initView();
		initMyGridView();

	}

	/********* 上方中部提示 *********/
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.add_products);
		Drawable drawable = this.getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			public void hit() {
				// Leaves straight away only when all four free-text fields are empty. The sale
				// number is not checked here because it starts as "1", and chosen pictures do not
				// count either.
				if (productCategorySetStr.length() == 0 && productNameSetStr.length() == 0
						&& productPriceSetStr.length() == 0 && productIntroduceSetStr.length() == 0) {
					onBackPressed();
				} else {
					showAlertTips();
				}
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			public void hit() {
				initState();
				// A failed check shows one toast and sends nothing.
				if (check()) {
					addProductV2();
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		productCategoryLayout = (RelativeLayout) findViewById(R.id.product_category_layout);
		productNameLayout = (RelativeLayout) findViewById(R.id.product_name_layout);
		productPriceLayout = (RelativeLayout) findViewById(R.id.product_price_layout);
		saleNumberLayout = (RelativeLayout) findViewById(R.id.sale_number_layout);
		productIntroduceLayout = (RelativeLayout) findViewById(R.id.product_introduce_layout);
		pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);

		productCategorySetTV = (TextView) findViewById(R.id.product_category_set_tv);
		productNameSetTV = (TextView) findViewById(R.id.product_name_set_tv);
		productPriceSetTV = (TextView) findViewById(R.id.product_price_set_tv);
		saleNumberSetTV = (TextView) findViewById(R.id.sale_number_set_tv);
		productIntroduceSetTV = (TextView) findViewById(R.id.product_introduce_set_tv);
		// Shows the default quantity before any edit, e.g. "1份".
		saleNumberSetTV.setText(saleNumberSetStr + "份");

		showPicIV = (ImageView) findViewById(R.id.show_pic_imageview);

		initState();
		setListener();

	}

	private void initState() {
	}

	private void setListener() {
		productCategoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field editor uses request code REQUEST_10000 and is prefilled through
				// SharedPreferences. onActivityResult tells the editors apart by resultCode (4000,
				// 1000, 2000, 3000 or 7000), not by this request code.
				sp.edit().putInt("SELECT_POS", select_pos).commit();
				startActivityForResult(
						CommonMethod.startForResult(AddProductActivity.this, ProductCategoryActivity.class), Constant.REQUEST_10000);
			}
		});
		productNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("PRODUCTNAME", productNameSetStr).commit();
				startActivityForResult(CommonMethod.startForResult(AddProductActivity.this, ProductNameActivity.class),
						Constant.REQUEST_10000);
			}
		});
		productPriceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("PRODUCTPRICE", productPriceSetStr).commit();
				startActivityForResult(
						CommonMethod.startForResult(AddProductActivity.this, ProductPriceActivity.class), Constant.REQUEST_10000);
			}
		});
		saleNumberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("SALENUMBER", saleNumberSetStr).commit();
				startActivityForResult(CommonMethod.startForResult(AddProductActivity.this, SaleNumberActivity.class),
						Constant.REQUEST_10000);
			}
		});
		productIntroduceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("PRODUCTINTRODUCE", productIntroduceSetStr).commit();
				startActivityForResult(
						CommonMethod.startForResult(AddProductActivity.this, ProductIntroduceActivity.class), Constant.REQUEST_10000);
			}
		});
		pictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row names no slot: the picture goes to the first empty one (else the last).
				for (currPos = 0; currPos < Bimp.tempSelectBitmap.size() - 1
						&& Bimp.tempSelectBitmap.get(currPos).imgUrl != null; currPos++);
				// Example: with slots 0 and 1 filled, the scan stops at 2. With all six filled,
				// the size()-1 bound stops it at 5, so the last picture is replaced.
				mPopPictureDialog.showAtLocation((View) findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

	}

	/**
	 * 初始化GridView
	 */
	private void initMyGridView() {

		myGridView = (MyGridView) findViewById(R.id.mygridview);
		myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MyGridViewAdapter(this);
		// The list is static and outlives this screen, so it is emptied before initGridViewItem is
		// called once for each of the six grid positions.
		clearList();
		for (int i = 0; i < 6; i++) {
			CommonMethod.initGridViewItem();
		}
		mAdapter.update();
		myGridView.setAdapter(mAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// currPos is remembered so the crop result (REQUEST_RESULT) can replace this same
				// slot.
				currPos = position;
				imageItem = Bimp.tempSelectBitmap.get(position);
				// A slot with a picture path opens the viewer for that position, while an empty
				// slot offers camera or album instead.
				if (imageItem.imgUrl != null && imageItem.imgUrl.length() != 0) {
					CommonMethod.startCommonActivity(AddProductActivity.this, position, GalleryActivity.class);
				} else {
					mPopPictureDialog.showAtLocation((View) findViewById(R.id.main_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}
		});

	}

	private String setFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names the camera output from the current time with a .png suffix, so two shots taken in
		// the same second get the same name.
		return TimeUtil.getStringFromTime(date, "yyyyMMdd_hhmmss") + ".png";
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_photo_btn:// 相机
				// Both buttons need mounted external storage. The dialog is dismissed either way,
				// so with no storage a tap just closes it.
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPhoto();
				}
				mPopPictureDialog.dismiss();
				break;
			case R.id.take_picture_btn:// 相册
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPicture();
				}
				mPopPictureDialog.dismiss();
				break;
			}
		}

	};

	protected void getPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageFile = new File(filepath, setFileName());
		Uri uri = Uri.fromFile(imageFile);
		intent.putExtra("orientation", 0);
		// The camera writes the full image to imageFile. The REQUEST_PHOTO handler therefore reads
		// imageFile rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, Constant.REQUEST_PHOTO);
	}

	protected void getPicture() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType(IMAGE_TYPE);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, Constant.REQUEST_PICTURE);
	}

	/**
	 * Overwrites imageFile with the buffered bytes. A write error is only printed, and the same
	 * File is returned either way.
	 */
	protected File getImageFile(File imageFile, ByteArrayOutputStream baos) {
		byte[] photoBytes = baos.toByteArray();
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			fos.write(photoBytes);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFile;
	}

	protected boolean sdCardState() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only or missing card returns false.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	// 检查输入是否符合要求
	private boolean check() {
		// Fields are tested in form order and only the first gap is reported. Only slot 0 must
		// hold a picture, so later slots are optional.
		if (categoryId == 0) {
			ToastUtil.showShort(this, R.string.product_category_fit);
			return false;
		} else if (productNameSetStr.length() == 0) {
			ToastUtil.showShort(this, R.string.product_name_fit);
			return false;
		} else if (productPriceSetStr.length() == 0) {
			ToastUtil.showShort(this, R.string.product_price_fit);
			return false;
		} else if (saleNumberSetStr.length() == 0) {
			ToastUtil.showShort(this, R.string.sale_number_fit);
			return false;
		} else if (productIntroduceSetStr.length() == 0) {
			ToastUtil.showShort(this, R.string.product_introduce_fit);
			return false;
		} else if (Bimp.tempSelectBitmap.get(0).imgUrl == null
				|| Bimp.tempSelectBitmap.get(0).imgUrl.length() == 0) {
			ToastUtil.showShort(this, R.string.product_photo_fit);
			return false;
		} else {
			return true;
		}
	}

	// 添加商品
	private void addProduct() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getAddProductUrl(), getRequestParams(), ProductUrlUtil.API_ADD_PRODUCT);
	}

	// 添加商品
	private void addProductV2() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The reply to action API_ADD_PRODUCT_V2 is not parsed in httpResponse. Success for it is handled only
		// in httpOnSuccess.
		httpPostRequest(ProductUrlUtil.getAddProductV2Url(), getRequestParamsV2(), ProductUrlUtil.API_ADD_PRODUCT_V2);
	}

	// 添加商品的参数
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Shop and creator values come from SharedPreferences and default to 0 or "" when absent.
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("categoryId", String.valueOf(categoryId));
		params.put("productName", productNameSetStr);
		params.put("price", CommonMethod.toMultiplication100(productPriceSetStr));
		params.put("leastSalesNum", saleNumberSetStr);

		try {
			// Sends only the single imageFile, which holds the most recently cropped picture.
			params.put("picture", imageFile, "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}

	// 添加商品的参数
	private RequestParams getRequestParamsV2() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("categoryId", String.valueOf(categoryId));
		params.put("productName", productNameSetStr);
		params.put("price", CommonMethod.toMultiplication100(productPriceSetStr));
		params.put("leastSalesNum", saleNumberSetStr);
		params.put("mobileDescription", productIntroduceSetStr);
		try {
			int count = Bimp.tempSelectBitmap.size();
			// Empty slots are skipped, but part names keep slot numbers: with slots 0 and 2 filled
			// the parts are picture1 and picture3. A FileNotFoundException ends the loop, yet the
			// creator fields below are still added.
			for (int i = 0; i < count; i++) {
				if (Bimp.tempSelectBitmap.get(i) != null && Bimp.tempSelectBitmap.get(i).getFile() != null) {
					file[i] = Bimp.tempSelectBitmap.get(i).getFile();
					params.put("picture" + (i + 1), file[i], "image/png");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		// Only API_ADD_PRODUCT replies are parsed; every other action's body is passed to the base
		// class alone.
		case ProductUrlUtil.API_ADD_PRODUCT:
			productHandler(json);
			break;
		default:
			break;
		}

	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		// Both add actions share the same success toast and exit.
		case ProductUrlUtil.API_ADD_PRODUCT:
		case ProductUrlUtil.API_ADD_PRODUCT_V2:
			ToastUtil.showShort(AddProductActivity.this, R.string.add_product_success);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// GalleryActivity and the crop step change the shared list while this screen is stopped,
		// so the grid is rebuilt when it comes back.
		mAdapter.update();
	}

	@Override
	public void finish() {
		// Every way out (back, the alert's OK, a save) ends here, so the slots are emptied only
		// when the form is left.
		clearList();
		super.finish();
	}

	private void clearList() {
		Bimp.tempSelectBitmap.clear();
	}

	// 提交后返回
	private void productHandler(String result) {
		product = new Gson().fromJson(result, Product.class);
		// A reply that parses to null leaves the form open with no message.
		if (product != null) {
			ToastUtil.showShort(AddProductActivity.this, R.string.save_success);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo;

		// The field editors are told apart by resultCode alone, and each branch reads its extras
		// from data.
		if (resultCode == Constant.RESULT_4000) {
			select_pos = data.getIntExtra("SELECT_POS", -1);
			categoryId = data.getIntExtra("CATEGORYID", 0);
			productCategorySetStr = data.getStringExtra("PRODUCTCATEGORY");
			productCategorySetTV.setText(productCategorySetStr);
		}
		if (resultCode == Constant.RESULT_1000) {
			productNameSetStr = data.getStringExtra("PRODUCTNAME");
			productNameSetTV.setText(productNameSetStr);
		}
		if (resultCode == Constant.RESULT_2000) {
			productPriceSetStr = data.getStringExtra("PRODUCTPRICE");
			productPriceSetTV.setText("¥" + productPriceSetStr);
		}
		if (resultCode == Constant.RESULT_3000) {
			saleNumberSetStr = data.getStringExtra("SALENUMBER");
			saleNumberSetTV.setText(saleNumberSetStr + "份");
		}
		if (resultCode == Constant.RESULT_7000) {
			productIntroduceSetStr = data.getStringExtra("PRODUCTINTRODUCE");
			productIntroduceSetTV.setText(productIntroduceSetStr);
		}
		if (requestCode == Constant.REQUEST_PHOTO && resultCode == RESULT_OK) {
			Intent intent_take_photo = new Intent(AddProductActivity.this, CropImageActivity.class);
			intent_take_photo.putExtra("path", imageFile.getAbsolutePath());
			startActivityForResult(intent_take_photo, Constant.REQUEST_RESULT);

		}
		if (requestCode == Constant.REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// A content URI with an authority is resolved to a file path through its DATA column;
			// any other URI, such as a file URI, supplies its path directly.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// 返回 没找到选择图片
				if (null == cursor) {
					return;
				}
				// 光标移动至开头 获取图片路径; without a row or the data column the pick is dropped.
				if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
					cursor.close();
					return;
				}
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

				LogUtils.LOGI(TAG, "path==>" + path);

				Intent intent_album = new Intent(AddProductActivity.this, CropImageActivity.class);
				intent_album.putExtra("path", path);
				startActivityForResult(intent_album, Constant.REQUEST_RESULT);
			} else {
				LogUtils.LOGI(TAG, "path==>" + uri.getPath());

				Intent intent_album = new Intent(AddProductActivity.this, CropImageActivity.class);
				intent_album.putExtra("path", uri.getPath());
				startActivityForResult(intent_album, Constant.REQUEST_RESULT);
			}
		}

		if (requestCode == Constant.REQUEST_RESULT && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			LogUtils.LOGI("path==>", path);

			photo = BitmapFactory.decodeFile(path);
			// The crop output is renamed to SD_SAVEDIR/<currPos+1>.jpg, so slot 2 becomes 3.jpg.
			// Whether or not the rename succeeds, the decoded bitmap is then re-encoded as JPEG at
			// quality 75 and written to that name.
			imageFile = new File(path);
			imageFile.renameTo(new File(Config.SD_SAVEDIR + File.separator + (currPos + 1) + ".jpg"));
			imageFile = new File(Config.SD_SAVEDIR + File.separator + (currPos + 1) + ".jpg");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			imageFile = getImageFile(imageFile, baos);
			showPicIV.setImageBitmap(photo);

			// Removing and reinserting at currPos keeps the list length and every other slot's
			// index. The stored imgUrl keeps the crop path, while the stored file is the renamed
			// JPEG.
			Bimp.tempSelectBitmap.remove(currPos);

			ProductImg takePhoto = new ProductImg();
			takePhoto.setImgUrl(path);
			takePhoto.setBitmap(photo);
			takePhoto.setFile(imageFile);
			Bimp.tempSelectBitmap.add(currPos, takePhoto);

		}
	}

}
