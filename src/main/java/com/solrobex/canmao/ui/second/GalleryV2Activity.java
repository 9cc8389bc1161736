/*
 * Shows one picture from the shared static Bimp.tempSelectBitmap list, picked by the "ID" intent
 * extra, and lets the user delete it. initView draws either the item's in-memory bitmap or a
 * remote image loaded through Universal Image Loader. The top-bar delete button opens a
 * PopDeleteDialog, and its confirm button swaps the item for a placeholder and closes the screen.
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
import com.nostra13.universalimageloader.core.ImageLoader;

public class GalleryV2Activity extends BaseActivity {
	
	private ImageView showPicIV;
	/**
	 * Index into Bimp.tempSelectBitmap; stays 0 when the caller passes no "ID" extra, so the list
	 * must hold an item at that index.
	 */
	private int id = 0;
	
	private PopDeleteDialog mPopDeleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_gallery);
		id = getIntent().getIntExtra("ID", 0);
		initTop();
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.product_picture);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
		initRightTV(R.string.delete, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// A new dialog is built on each tap and kept in the field so the confirm handler
				// can dismiss the one on screen.
				mPopDeleteDialog = new PopDeleteDialog(GalleryV2Activity.this, "删除", onClickListener);
		        mPopDeleteDialog.showAtLocation((View) findViewById(R.id.main_layout),
		                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private void initView() {
		showPicIV = (ImageView)findViewById(R.id.show_pic_imageview);
		// An item with a null or empty URL is drawn from its local bitmap; otherwise its imgUrl is
		// appended to Config.IMAGE_PATH and loaded into the view.
		if(Bimp.tempSelectBitmap.get(id).getImgUrl()==null || Bimp.tempSelectBitmap.get(id).getImgUrl().length()==0){
			showPicIV.setImageBitmap(Bimp.tempSelectBitmap.get(id).getBitmap());
		}else{
			ImageLoader.getInstance().displayImage(com.solrobex.canmao.ui.Config.IMAGE_PATH+Bimp.tempSelectBitmap.get(id).imgUrl, showPicIV);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.var_btn:
                {
                	// Replace the deleted picture with a placeholder item at the same position
                	Bimp.tempSelectBitmap.remove(id);
                	// Inserting at the same index leaves the list size unchanged and every later
                	// item at its old index.
                	Bimp.tempSelectBitmap.add(id,CommonMethod.initDelItem(id));
                	mPopDeleteDialog.dismiss();
                	finish();
                }
                break;
                default:
                    break;
            }
        }
    };
}
