/*
 * Button that draws an icon centred along its top edge and moves its label down toward the middle.
 */
package com.solrobex.canmao.utils.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.solrobex.canmao.R;

/****
 * 带有图标的按钮
 * 
 */
public class ImageTextButton extends Button {
	private final String namespace ="http://www.javaeye.com/custom";
	private int resourceId = 0;
	private Bitmap bitmap;
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		// Takes the icon id from the ic_launcher attribute in the custom namespace. If the
		// attribute is absent, it falls back to R.drawable.ic_launcher.
		resourceId = attrs.getAttributeResourceValue(namespace, "ic_launcher", R.drawable.ic_launcher);
		bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
		//设置字体大小
		this.setTextSize(12.0f);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the icon horizontally: a width of 200 and an icon 48 wide give x = 76.
		int x = (this.getMeasuredWidth() - bitmap.getWidth()) >> 1;
		int y = 0;
		canvas.drawBitmap(bitmap, x, y, null);
		// Shifts the text drawn by super.onDraw down by half the height minus the text size. For
		// example, height 100 and text size 36 px move it 14 px.
		canvas.translate(0, (this.getMeasuredHeight() >> 1)
				- (int) this.getTextSize());
		super.onDraw(canvas);
	}
	// 设置图标的bitmap
	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
	// 设置图标的资源id
	public void setIcon(int resourceId) {
		bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
		invalidate();
	}
}
