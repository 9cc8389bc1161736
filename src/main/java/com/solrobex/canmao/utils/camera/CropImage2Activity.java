/*
 * Changes only the constructor arguments: layout gl_modify_avatar2 and a 2:1 ratio for crop's size
 * math.
 */
package com.solrobex.canmao.utils.camera;

import com.solrobex.canmao.R;

/**
 * The crop screen for the shop background: as CropImageActivity, but keeps a wide 2:1 centre.
 */
public class CropImage2Activity extends CropImageActivity {

	public CropImage2Activity() {
		super(R.layout.gl_modify_avatar2, 2, 1);
	}
}
