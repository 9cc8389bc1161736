/*
 * Holds static, process-wide state: every screen that reads tempSelectBitmap or max sees and
 * changes the same list and counter.
 */
package com.solrobex.canmao.utils.pictures;

import com.solrobex.canmao.model.ProductImg;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen on the product screens, one slot each.
 */
public class Bimp {
	public static int max = 0;
	public static List<ProductImg> tempSelectBitmap = new ArrayList<ProductImg>();
}
