/*
 * Describes one selectable fulfilment option, delivery (kind 1) or pickup (kind 2), with a label
 * and a checked flag. The static mList holds one shared unchecked instance of each, so isChecked
 * changes made through it are seen by every user of the list.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryService implements Serializable {
    private static final long serialVersionUID = -568103255524106338L;
    public static final int DELIVERY = 1;
    public static final int PICKUP = 2;

    public static List<DeliveryService> mList = new ArrayList<DeliveryService>();

    static {
        mList.add(new DeliveryService(DELIVERY, "提供配送服务", false));
        mList.add(new DeliveryService(PICKUP, "提供自提服务", false));
    }

    public int kind;
    public String nameStr;
    public boolean isChecked = false;

    public DeliveryService(int kind, String nameStr, boolean isChecked) {
        this.kind = kind;
        this.nameStr = nameStr;
        this.isChecked = isChecked;
    }
}
