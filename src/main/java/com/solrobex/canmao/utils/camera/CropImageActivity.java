/*
 * Loads the picture sampled down and keeps it in bitmap, replacing bitmap with a rotated copy on
 * each turn. Save crops bitmap on a background thread through GLRequestExecutor and writes a JPEG.
 * It then returns to the UI thread, where it either reports a failure or sets RESULT_OK and
 * finishes. Subclasses choose the layout and aspect ratio only through the protected constructor,
 * and every layout used must contain the same view ids.
 */
package com.solrobex.canmao.utils.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片裁剪：shows the picture of the extra "path", lets the user turn it, and saves its centre
 * (square here, wide in CropImage2Activity) as a new file, returned in the result's extra "path".
 * The source file is never changed.
 */
public class CropImageActivity extends BaseActivity {

	/**
	 * The longest side, in pixels, that the decoded picture should roughly have.
	 */
	private static final int MAX_SIDE = 1280;
	/**
	 * The widest the saved file may be; narrower crops keep their size.
	 */
	private static final int OUT_WIDTH = 800;

	private final int layoutId, ratioW, ratioH;
	/**
	 * The picture as currently shown, including all turns; rotate replaces it and save reads it.
	 */
	private Bitmap bitmap;
	private ImageView imageView;

	/**
	 * Android creates the activity through this no-argument constructor; it selects the square
	 * layout and a 1:1 ratio.
	 */
	public CropImageActivity() {
		this(R.layout.gl_modify_avatar, 1, 1);
	}

	protected CropImageActivity(int layoutId, int ratioW, int ratioH) {
		this.layoutId = layoutId;
		this.ratioW = ratioW;
		this.ratioH = ratioH;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		String path = getIntent().getStringExtra("path");
		// Camera pictures can be large: read them sampled down to about MAX_SIDE.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// inSampleSize doubles until the longest side fits: a 4000×3000 picture fails at 1 and 2
		// (4000 and 2000 exceed 1280) and stops at 4, giving about 1000×750. An unreadable file
		// reports a size of -1, so the loop doesn't run.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		// null covers a missing path, an unreadable file, or data that isn't an image; the screen
		// then closes without setting a result.
		if (bitmap == null) {
			ToastUtil.showShort(this, R.string.imageHandlerError);
			finish();
			return;
		}
		imageView = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		imageView.setImageBitmap(bitmap);
		findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(onClickListener);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(onClickListener);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(onClickListener);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gl_modify_avatar_rotate_left:
				rotate(-90);
				break;
			case R.id.gl_modify_avatar_rotate_right:
				rotate(90);
				break;
			case R.id.gl_modify_avatar_save:
				save();
				break;
			case R.id.gl_modify_avatar_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 90-degree turn swaps width and height; filtering smooths the resampled copy.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	private void save() {
		mProgressDialog = getProgressDialog(R.string.gl_wait);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// Captured in a final local so the worker uses the picture as it was when save was tapped.
		final Bitmap source = bitmap;
		GLRequestExecutor.doAsync(new Runnable() {
			@Override
			public void run() {
				final File file = crop(source);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog is closed and the result set on the UI thread; on failure the
						// screen stays open for another try.
						mProgressDialog.dismiss();
						if (file == null) {
							ToastUtil.showShort(CropImageActivity.this, R.string.imageHandlerError);
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("path", file.getAbsolutePath());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		});
	}

	/** Writes the centre of the picture in the screen's proportions, at most OUT_WIDTH wide. */
	private File crop(Bitmap source) {
		int w = source.getWidth(), h = source.getHeight();
		// This finds the widest crop of the required ratio that fits. For 1000×750 at 1:1 it gives
		// 750×750 starting 125 px from the left; at 2:1 it gives 1000×500 starting 125 px from the
		// top.
		int cropW = Math.min(w, h * ratioW / ratioH);
		int cropH = Math.min(h, cropW * ratioH / ratioW);
		Bitmap out = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		// Scaling keeps the ratio, so 1000×500 becomes 800×400.
		if (cropW > OUT_WIDTH) {
			out = Bitmap.createScaledBitmap(out, OUT_WIDTH, cropH * OUT_WIDTH / cropW, true);
		}
		try {
			Config.FILE_PIC_SCREENSHOT.mkdirs();
			// The name comes from the current time in milliseconds, so each save gets its own
			// file.
			File file = new File(Config.FILE_PIC_SCREENSHOT, "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
