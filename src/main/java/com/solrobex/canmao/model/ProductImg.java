/*
 * A Serializable record of a product image. The URL, the order number and the delete-id string
 * survive serialization, while the transient Bitmap and File come back null after deserialization.
 */
package com.solrobex.canmao.model;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class ProductImg implements Serializable {

	public String imgUrl;
	public int orderNo;
	private String delIdStr;
	/**
	 * After deserialization this is null until setBitmap is called again.
	 */
	private transient Bitmap bitmap;
	private transient File file;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getDelIdStr() {
		return delIdStr;
	}

	public void setDelIdStr(String delIdStr) {
		this.delIdStr = delIdStr;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
