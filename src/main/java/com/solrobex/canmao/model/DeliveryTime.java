/*
 * Describes one selectable time period, morning, afternoon or evening (kinds 1 to 3), with a label
 * and a checked flag.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryTime implements Serializable {
    private static final long serialVersionUID = 6179985821203703853L;
    public static final int DELIVERYPERIOD_MORNING = 1;// 上午
    public static final int DELIVERYPERIOD_AFTERNOON = 2;// 下午
    public static final int DELIVERYPERIOD_EVENING = 3;// 晚上

    /**
     * Shared, mutable list built once in kind order 1, 2, 3. Checked flags set on its elements
     * persist for every caller.
     */
    public static List<DeliveryTime> mList = new ArrayList<DeliveryTime>();

    static {
        mList.add(new DeliveryTime(DELIVERYPERIOD_MORNING, "上午", false));
        mList.add(new DeliveryTime(DELIVERYPERIOD_AFTERNOON, "下午", false));
        mList.add(new DeliveryTime(DELIVERYPERIOD_EVENING, "晚上", false));
    }

    public int kind;
    public String nameStr;
    public boolean isChecked = false;

    public DeliveryTime(int kind, String nameStr, boolean isChecked) {
        this.kind = kind;
        this.nameStr = nameStr;
        this.isChecked = isChecked;
    }
}
