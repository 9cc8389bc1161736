/*
 * Loads an existing product from the server using the id kept in shared preferences, fills the
 * form and a six-slot picture grid from the reply, and posts the edited product back. onCreate
 * sends the view request. httpResponse passes the reply to viewProductHandler, which sets the
 * string fields and state, drives the switches through initState and then builds the grid with
 * initMyGridView. Each field row opens an editor screen, handing it the current value through
 * shared preferences, and onActivityResult writes the returned value back. A picture comes from
 * the camera or the gallery, goes through CropImageActivity and lands in Bimp.tempSelectBitmap,
 * the static slot list that the grid, check() and getRequestParamsV2 all read. The modify button
 * runs check() and then modifyProductV2, and a successful save finishes the screen.
 */
package com.solrobex.canmao.ui.second;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MyGridViewV2Adapter;
import com.solrobex.canmao.model.Product;
import com.solrobex.canmao.model.ProductImg;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.FileUtils;
import com.solrobex.canmao.utils.LogUtils;
import com.solrobex.canmao.utils.PopPictureDialog;
import com.solrobex.canmao.utils.ProductUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.camera.CropImageActivity;
import com.solrobex.canmao.utils.pictures.Bimp;
import com.solrobex.canmao.utils.switchbutton.SwitchButton;
import com.solrobex.canmao.utils.view.MyGridView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 修改商品
 */
public class ModifyProductActivity extends BaseActivity {
	/**
	 * Slot entry the user tapped last in the grid, read from Bimp.tempSelectBitmap at the tapped
	 * position.
	 */
	private ProductImg imageItem;
	private MyGridViewV2Adapter mAdapter;
	private PopPictureDialog mPopPictureDialog;
	private TextView productCategorySetTV, productNameSetTV, productPriceSetTV,
			saleNumberSetTV, productIntroduceSetTV;
	private RelativeLayout productCategoryLayout, productNameLayout,
			productPriceLayout, saleNumberLayout, productIntroduceLayout,
			pictureLayout;
	private ImageView showPicIV;
	/**
	 * Current form values as shown without the ¥ and 份 decorations; they are sent as they are, and
	 * an empty string means unset to check().
	 */
	private String productCategorySetStr = "", productNameSetStr = "",
			productPriceSetStr = "", saleNumberSetStr = "",
			productIntroduceSetStr = "", imagePathStr = "";
	/**
	 * categoryId 0 means no category and check() rejects it; state is 1 on sale, 2 out of stock
	 * and 3 off sale, matching the switch listeners.
	 */
	private int select_pos = -1, categoryId = 0, state = 0;
	/**
	 * filepath is the directory the camera writes into; imageFile is the capture target and later
	 * the saved slot picture.
	 */
	private File filepath, imageFile;
	private String[] pics = { "none.jpg" };
	private List<ProductImg> productImgs = new ArrayList<ProductImg>();
	private MyGridView myGridView;
	/**
	 * Zero-based slot index that the next cropped picture replaces; slot n is stored as file
	 * n+1.jpg with orderNo n+1.
	 */
	private int currPos = -1;
	private File file1, file2, file3, file4, file5, file6;
	/**
	 * Indexed by slot position, so getRequestParamsV2 keeps file[i] in step with tempSelectBitmap
	 * index i.
	 */
	private File[] file = { file1, file2, file3, file4, file5, file6 };
	private SwitchButton readySaleIngSwitchBtn, lackSaleIngSwitchBtn;
	private LinearLayout lackLayout;
	private Product product;

	public static final String IMAGE_TYPE = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_product);

		// sp must be set before the listeners and request builders run, because they all read or
		// write it.
		sp = CommonMethod.initSharedPreferences(this, sp);

		// The popup's camera and gallery buttons are routed to onClickListener below.
		mPopPictureDialog = new PopPictureDialog(this, onClickListener);

		initTop();

		initView();

		// Only the request is sent here; the switches and the grid are filled when the reply
		// reaches viewProductHandler.
		viewProductV2();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.edit_products);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			public void hit() {
				onBackPressed();
			}
		});

		// The right button submits only when check() passes; otherwise check() has already shown a
		// toast.
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			public void hit() {
				if (check()) {
					modifyProductV2();
				}
			}
		});
	}

	private void initView() {

		readySaleIngSwitchBtn = (SwitchButton) findViewById(R.id.ready_sale_ing_switch_btn);
		lackSaleIngSwitchBtn = (SwitchButton) findViewById(R.id.lack_sale_ing_switch_btn);
		lackLayout = (LinearLayout) findViewById(R.id.lack_layout);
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
		showPicIV = (ImageView) findViewById(R.id.show_pic_imageview);

		initStr();

		setListener();
	}

	private void initMyGridView() {
		myGridView = (MyGridView) findViewById(R.id.mygridview);
		myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Bitmap bm = null;
		ProductImg takePhoto = null;
		// Fills six placeholder slots (orderNo 1 to 6) first, so the loop below can replace any
		// slot by index; the list is emptied first, as a recreated form was left without finish().
		clearList();
		for (int i = 0; i < 6; i++) {
			// Every slot starts with add.jpg as its placeholder; decodeFile returns null if that
			// image is missing or unreadable.
			file[i] = new File(Config.SD_SAVEDIR, "add.jpg");
			bm = BitmapFactory.decodeFile(Config.SD_SAVEDIR + File.separator
					+ "add.jpg");
			takePhoto = new ProductImg();
			takePhoto.setOrderNo(i + 1);
			takePhoto.setBitmap(bm);
			Bimp.tempSelectBitmap.add(takePhoto);
		}

		int pos = 0;
		// Each server image replaces the placeholder at index orderNo-1, so orderNo 3 lands at
		// index 2; orderNo must be 1 to 6 for remove and add to stay in range, and a repeated
		// orderNo overwrites the earlier image.
		for (int i = 0; i < productImgs.size(); i++) {
			takePhoto = productImgs.get(i);
			pos = takePhoto.getOrderNo();
			Bimp.tempSelectBitmap.remove(pos - 1);
			Bimp.tempSelectBitmap.add(pos - 1, takePhoto);
		}

		mAdapter = new MyGridViewV2Adapter(this);
		mAdapter.update();
		myGridView.setAdapter(mAdapter);
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currPos = position;
				imageItem = Bimp.tempSelectBitmap.get(position);
				// A slot with neither a server URL nor a local file is empty and opens the picture
				// chooser; a filled slot opens GalleryV2Activity at that position.
				if ((imageItem.imgUrl == null || imageItem.imgUrl.length() == 0)
						&& imageItem.getFile() == null) {
					mPopPictureDialog
							.showAtLocation(
									(View) findViewById(R.id.main_layout),
									Gravity.BOTTOM
											| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					CommonMethod.startCommonActivity(
							ModifyProductActivity.this, position,
							GalleryV2Activity.class);
				}
			}
		});
	}

	private void initStr() {
	}

	private void initState() {
		// A state other than 1, 2 or 3 leaves the switches as they are, though the text fields
		// below are still filled.
		if (state == 1) {
			onSale();
		} else if (state == 3) {
			offSale();
		} else if (state == 2) {
			outOfStock();
		}

		productCategorySetTV.setText(productCategorySetStr);
		productNameSetTV.setText(productNameSetStr);
		// The ¥ prefix and the 份 suffix are display only; the stored strings stay bare so they can
		// be sent and edited again.
		productPriceSetTV.setText("¥" + productPriceSetStr);
		saleNumberSetTV.setText(saleNumberSetStr + "份");
		productIntroduceSetTV.setText(productIntroduceSetStr);
	}

	private void setListener() {
		readySaleIngSwitchBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {// 处于哪个状态

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked means on sale and shows the stock row; checked means off sale
						// and hides it, because stock does not apply to a product that is off
						// sale.
						if (!isChecked) {// 准备销售中
							state = 1;// 在售
							lackLayout.setVisibility(View.VISIBLE);
						} else {
							state = 3;// 下售
							lackLayout.setVisibility(View.GONE);
						}
					}
				});

		lackSaleIngSwitchBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {// 处于哪个状态

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked marks the product out of stock; checked returns it to on sale
						// (state 1).
						if (!isChecked) {// 缺货
							state = 2;// 缺货
							lackLayout.setVisibility(View.VISIBLE);
						} else {
							state = 1;// 在售
						}
					}
				});

		productCategoryLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Editor screens get the current value through shared preferences rather than
				// intent extras; their answers come back in onActivityResult, told apart by result
				// code.
				sp.edit().putInt("SELECT_POS", select_pos).commit();
				startActivityForResult(CommonMethod.startForResult(
						ModifyProductActivity.this, ProductCategoryActivity.class),
						Constant.REQUEST_10000);
			}
		});

		productNameLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sp.edit().putString("PRODUCTNAME", productNameSetStr).commit();
				startActivityForResult(CommonMethod.startForResult(
						ModifyProductActivity.this, ProductNameActivity.class),
						Constant.REQUEST_10000);
			}
		});

		productPriceLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sp.edit().putString("PRODUCTPRICE", productPriceSetStr)
						.commit();
				startActivityForResult(CommonMethod.startForResult(
						ModifyProductActivity.this, ProductPriceActivity.class),
						Constant.REQUEST_10000);
			}
		});

		saleNumberLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sp.edit().putString("SALENUMBER", saleNumberSetStr).commit();
				startActivityForResult(CommonMethod.startForResult(
						ModifyProductActivity.this, SaleNumberActivity.class),
						Constant.REQUEST_10000);
			}
		});

		productIntroduceLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sp.edit().putString("PRODUCTINTRODUCE", productIntroduceSetStr)
						.commit();
				startActivityForResult(CommonMethod.startForResult(
						ModifyProductActivity.this,
						ProductIntroduceActivity.class),
						Constant.REQUEST_10000);
			}
		});

		pictureLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The row names no slot: the picture goes to the first empty one (else the last).
				for (currPos = 0; currPos < Bimp.tempSelectBitmap.size() - 1
						&& (Bimp.tempSelectBitmap.get(currPos).imgUrl != null
						|| Bimp.tempSelectBitmap.get(currPos).getFile() != null); currPos++);
				mPopPictureDialog.showAtLocation(
						(View) findViewById(R.id.main_layout), Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private void onSale() {
		readySaleIngSwitchBtn.setChecked(false);
		lackSaleIngSwitchBtn.setChecked(true);
		lackLayout.setVisibility(View.VISIBLE);
	}

	private void offSale() {
		// The stock switch goes first: its listener sets state 1, the ready switch's then sets 3.
		lackSaleIngSwitchBtn.setChecked(true);
		readySaleIngSwitchBtn.setChecked(true);
		lackLayout.setVisibility(View.GONE);
	}

	private void outOfStock() {
		// Both switches unchecked means on sale but out of stock, so the stock row stays visible.
		readySaleIngSwitchBtn.setChecked(false);
		lackSaleIngSwitchBtn.setChecked(false);
		lackLayout.setVisibility(View.VISIBLE);
	}

	private String setFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The picture name is the current time in the pattern yyyyMMdd_hhmmss with .png appended.
		return (TimeUtil.getStringFromTime(date, "yyyyMMdd_hhmmss") + ".png");
	}

	protected void getPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// filepath must already be set by the popup handler; the camera writes the full image to
		// this file, so onActivityResult reads imageFile rather than the returned intent.
		imageFile = new File(filepath, setFileName());
		Uri imageUri = Uri.fromFile(imageFile);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, Constant.REQUEST_PHOTO);
	}

	protected void getPicture() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image comes back under REQUEST_PICTURE as a content or file Uri in the result
		// data.
		startActivityForResult(intent, Constant.REQUEST_PICTURE);
	}

	protected File getImageFile(File dest, ByteArrayOutputStream os) {
		// Writes the buffered bytes to dest, replacing any existing file; if writing fails the
		// stack trace is printed and dest is still returned, possibly missing or incomplete.
		byte[] bytes = os.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dest;
	}

	private void checkSDCard() {
		// With no mounted storage a dialog finishes the screen; otherwise the save directory is
		// made and the bundled pictures are copied.
		if (!sdCardState()) {
			new AlertDialog.Builder(this)
					.setMessage(
							"检查到没有存储卡,请插入手机存储卡再开启本应用")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else {
			createDir();
			copyFile();
		}
	}

	private void copyFile() {
		// Copying is skipped once none.jpg is present in the save directory, so the assets are
		// copied only the first time.
		if (!fileIsExits()) {
			for (String str : pics) {
				FileUtils.copyTo(this, str, Config.SD_SAVEDIR);
			}
		}
	}

	private boolean fileIsExits() {
		File file = new File(Config.SD_SAVEDIR + File.separator + "none.jpg");
		return file.exists();
	}

	private void createDir() {
		File file = new File(Config.SD_SAVEDIR);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	protected boolean sdCardState() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Both buttons need mounted external storage; the popup is dismissed whether or not a
			// picture request was started.
			switch (v.getId()) {
			case R.id.take_photo_btn:
				if (sdCardState()) {
					// filepath is assigned before getPhoto because getPhoto builds its output file
					// inside it.
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPhoto();
				}
				mPopPictureDialog.dismiss();
				break;
			case R.id.take_picture_btn:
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

	private void viewProduct() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getViewProductUrl(),
				getViewProductRequestParams(), ProductUrlUtil.API_VIEW_PRODUCT);
	}
	
	private void viewProductV2() {
		mProgressDialog = getProgressDialog(R.string.loading);
		// The loading dialog cannot be closed by touching outside it while the request is pending.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getViewProductV2Url(),
				getViewProductV2RequestParams(), ProductUrlUtil.API_VIEW_PRODUCT_V2);
	}

	private RequestParams getViewProductRequestParams() {
		RequestParams params = new RequestParams();
		params.put("productId", String.valueOf(sp.getInt("PRODUCTID", 0)));
		return params;
	}
	
	private RequestParams getViewProductV2RequestParams() {
		RequestParams params = new RequestParams();
		// The product id comes from the PRODUCTID preference and is 0 when it is absent.
		params.put("productId", String.valueOf(sp.getInt("PRODUCTID", 0)));
		return params;
	}

	private boolean check() {
		// Rules are checked in order and only the first failure shows a toast; the description is
		// optional.
		boolean b = true;
		if (categoryId == 0) {
			b = false;
			ToastUtil.showShort(this, R.string.product_category_fit);
		} else if (productNameSetStr.length() == 0) {
			b = false;
			ToastUtil.showShort(this, R.string.product_name_fit);
		} else if (productPriceSetStr.length() == 0) {
			b = false;
			ToastUtil.showShort(this, R.string.product_price_fit);
		} else if (saleNumberSetStr.length() == 0) {
			b = false;
			ToastUtil.showShort(this, R.string.sale_number_fit);
		} else if (Bimp.tempSelectBitmap.get(0).imgUrl == null
				&& Bimp.tempSelectBitmap.get(0).getFile() == null) {
			b = false;
			ToastUtil.showShort(this, R.string.product_photo_fit);
		}
		return b;
	}

	private void modifyProduct() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getModifyProductUrl(),
				getRequestParams(), ProductUrlUtil.API_MODIFY_PRODUCT);
	}
	
	private void modifyProductV2() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ProductUrlUtil.getModifyProductV2Url(),
				getRequestParamsV2(), ProductUrlUtil.API_MODIFY_PRODUCT_V2);
	}

	private RequestParams getRequestParams() {
		if (imageFile == null) {
			imageFile = new File(Config.SD_SAVEDIR, "none.jpg");
		}
		RequestParams params = new RequestParams();
		params.put("productId", String.valueOf(sp.getInt("PRODUCTID", 0)));
		params.put("state", String.valueOf(state));
		params.put("categoryId", String.valueOf(categoryId));
		params.put("productName", productNameSetStr);
		params.put("price", CommonMethod.toMultiplication100(productPriceSetStr));
		params.put("leastSalesNum", saleNumberSetStr);
		try {
			params.put("picture", imageFile, "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));

		return params;
	}
	
	private RequestParams getRequestParamsV2() {
		RequestParams params = new RequestParams();
		params.put("productId", String.valueOf(sp.getInt("PRODUCTID", 0)));
		params.put("state", String.valueOf(state));
		params.put("categoryId", String.valueOf(categoryId));
		params.put("productName", productNameSetStr);
		// The price string goes through toMultiplication100 on the way out, the inverse of the
		// toDivision100 used when loading.
		params.put("price", CommonMethod.toMultiplication100(productPriceSetStr));
		params.put("leastSalesNum", saleNumberSetStr);
		params.put("mobileDescription", productIntroduceSetStr);
		
		try {
			int size = Bimp.tempSelectBitmap.size();
			
			// Delete ids are joined with commas, so slots carrying "12" and "15" give "12,15";
			// when no slot has one, the literal text "null" is sent.
			String delPicNosStr = "";
			for (int i = 0; i < size; i++) {
				if (Bimp.tempSelectBitmap.get(i) != null && Bimp.tempSelectBitmap.get(i).getDelIdStr() != null 
						&& Bimp.tempSelectBitmap.get(i).getDelIdStr().length() > 0) {
					delPicNosStr += Bimp.tempSelectBitmap.get(i).getDelIdStr() + ",";
				}
			}
			if (delPicNosStr.endsWith(",")) {
				delPicNosStr = delPicNosStr.substring(0, delPicNosStr.length() - 1);
			}
			
			if (delPicNosStr.length() == 0) {
				delPicNosStr = "null";
			}
			params.put("delPicNos", delPicNosStr);
			
			// Only slots with a local file are uploaded, each as picture plus its one-based slot,
			// so index 2 is sent as picture3; slots holding only a server URL send no file.
			for (int i = 0; i < size; i++) {
				if (Bimp.tempSelectBitmap.get(i) != null && Bimp.tempSelectBitmap.get(i).getFile() != null) {
					file[i] = Bimp.tempSelectBitmap.get(i).getFile();
					params.put("picture" + (i + 1), file[i], "image/png");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", new ByteArrayInputStream(sp.getString("CREATORNAME", "")
				.getBytes()));

		return params;
	}

	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		// Only view replies are parsed here; the result of a modify request is handled in
		// httpOnSuccess.
		switch (action) {
		
		case ProductUrlUtil.API_VIEW_PRODUCT_V2:
		case ProductUrlUtil.API_VIEW_PRODUCT:
			viewProductHandler(response);
			break;

		default:
			break;
		}
	}

	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		// Both the old and the V2 modify requests end here; finish() clears the shared slot list.
		case ProductUrlUtil.API_MODIFY_PRODUCT_V2:
		case ProductUrlUtil.API_MODIFY_PRODUCT:
			ToastUtil.showShort(this, R.string.save_success);
			finish();
			break;

		default:
			break;
		}
	}
	
	private void viewProductHandler(String response) {
		// Gson maps the whole reply body onto Product; a null result leaves the form and the grid
		// unbuilt.
		product = new Gson().fromJson(response, Product.class);
		if (product != null) {
			state = product.state;
			categoryId = product.categoryId;// 类别
			// select_pos is seeded with the category id so that the category screen can mark the
			// current choice.
			select_pos = product.categoryId;
			productCategorySetStr = product.categoryName;// 类别
			productNameSetStr = product.productName;// 品名
			// The stored price goes through toDivision100 so the form shows it in the same unit
			// the user types.
			productPriceSetStr = CommonMethod.toDivision100(product.price);// 价格
			saleNumberSetStr = String.valueOf(product.leastSalesNum);// 起售量
			productIntroduceSetStr = product.mobileDescription;// 描述
			imagePathStr = product.titleImg;

			initState();
			
			// The picture grid and its six slots are built even when the response carries no
			// productImgs, so the picture row and check() have their slots.
			if (product.productImgs != null) {
				productImgs = product.productImgs;
			}
			initMyGridView();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// the grid is only built once product images have been loaded
		if (mAdapter != null) {
			mAdapter.update();
		}
	}

	/**
	 * Clears the slots when the screen is left, never while it stays open.
	 */
	@Override
	public void finish() {
		clearList();
		super.finish();
	}

	private void clearList() {
		Bimp.tempSelectBitmap.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The editor screens are all started with request code REQUEST_10000 and are told apart by result
		// code: 4000 category, 1000 name, 2000 price, 3000 minimum sale number, 7000 description.
		if (resultCode == Constant.RESULT_4000) {
			// Category result: the position, id and name arrive together and replace the current
			// choice.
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
		// The camera wrote to imageFile, set in getPhoto, so that path is passed to the crop
		// screen.
		if (requestCode == Constant.REQUEST_PHOTO
				&& resultCode == RESULT_OK) {
			Intent intent = new Intent(ModifyProductActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", imageFile.getAbsolutePath());
			startActivityForResult(intent, Constant.REQUEST_RESULT);
		}
		if (requestCode == Constant.REQUEST_PICTURE && resultCode == RESULT_OK
				&& data != null) {
			// A Uri with an authority is a content Uri and is resolved to a file path through the
			// MediaStore DATA column; one without an authority is taken as a file Uri and its path
			// is used directly.
			Uri originalUri = data.getData();
			String uriAuthority = originalUri.getAuthority();
			if (!TextUtils.isEmpty(uriAuthority)) {
				Cursor cursor = getContentResolver().query(originalUri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// No cursor, no row or no data column means the path cannot be resolved and the
				// pick is dropped.
				if (cursor == null) {
					return;
				}
				if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
					cursor.close();
					return;
				}
				String path = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

				LogUtils.LOGI(TAG, "path==>" + path);
				Intent intent = new Intent(ModifyProductActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, Constant.REQUEST_RESULT);
			} else {
				LogUtils.LOGI(TAG, "path==>" + originalUri.getPath());
				Intent intent = new Intent(ModifyProductActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", originalUri.getPath());
				startActivityForResult(intent, Constant.REQUEST_RESULT);
			}
		}
		// The crop screen returns the path of the cropped image, which becomes the picture for
		// slot currPos.
		if (requestCode == Constant.REQUEST_RESULT
				&& resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// The cropped file is renamed to the slot's name, so currPos 2 becomes 3.jpg, and is
			// then rewritten as JPEG at quality 75.
			imageFile = new File(path);
			imageFile.renameTo(new File(Config.SD_SAVEDIR + File.separator
					+ (currPos + 1) + ".jpg"));
			imageFile = new File(Config.SD_SAVEDIR + File.separator
					+ (currPos + 1) + ".jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 75, baos);
			imageFile = getImageFile(imageFile, baos);

			showPicIV.setImageBitmap(bitmap);

			// The slot entry is replaced at the same index so the order of the six slots is kept;
			// an empty delete id keeps this entry out of delPicNos, and its file makes
			// getRequestParamsV2 upload it.
			Bimp.tempSelectBitmap.remove(currPos);
			ProductImg takePhoto = new ProductImg();
			takePhoto.setOrderNo(currPos + 1);
			takePhoto.setBitmap(bitmap);
			takePhoto.setFile(imageFile);
			takePhoto.setDelIdStr("");
			Bimp.tempSelectBitmap.add(currPos, takePhoto);
		}
	}
}
