/*
 * Five order-detail actions that an implementer receives, each with an int type argument.
 */
package com.solrobex.canmao.utils;

public interface OrderDetailCallBackListener {
	public void call(int type);
	public void print(int type);
	public void changeDate(int type);
	public void overDelivery(int type);
	public void state(int type);
}
