/*
 * Shows one picture slot from the shared Bimp.tempSelectBitmap list, chosen by the "ID" extra.
 * Delete swaps that entry for CommonMethod.initDelItem(id) at the same index and closes the
 * screen, so the form can rebuild its grid when it resumes.
 */
package com.solrobex.canmao.ui.second;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.PopDeleteDialog;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.pictures.Bimp;

/**
 * @Description: 商品相册
 * 
 */
public class GalleryActivity extends BaseActivity {

	private ImageView showPicIV;
	private PopDeleteDialog mPopDeleteDialog;
	private int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_gallery);

		// Without the extra, slot 0 is shown.
		id = getIntent().getIntExtra("ID", 0);
		initTop();
		initView();

	}

	/********* 上方中部提示 *********/
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.product_picture);
		Drawable drawable = this.getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			public void hit() {
				onBackPressed();
			}
		});
		initRightTV(R.string.delete, null, new TopBarClickListener() {
			public void hit() {
				mPopDeleteDialog = new PopDeleteDialog(GalleryActivity.this, "删除", onClickListener);
				mPopDeleteDialog.showAtLocation((View) findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private void initView() {
		showPicIV = (ImageView) findViewById(R.id.show_pic_imageview);
		showPicIV.setImageBitmap(Bimp.tempSelectBitmap.get(id).getBitmap());
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.var_btn:// 删除
				// Replacing the entry at the same index keeps the other slots where they are.
				Bimp.tempSelectBitmap.remove(id);
				Bimp.tempSelectBitmap.add(id, CommonMethod.initDelItem(id));
				mPopDeleteDialog.dismiss();
				finish();
				break;
			}
		}

	};

}
