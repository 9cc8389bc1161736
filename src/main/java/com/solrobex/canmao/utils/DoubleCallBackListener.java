/*
 * Callback with two int methods, call and state, on one listener.
 */
package com.solrobex.canmao.utils;

/**
 * @描述： 双回调接口
 */
public interface DoubleCallBackListener {

    void call(int i);

    void state(int i);
}
