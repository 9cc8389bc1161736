/*
 * Shared integer codes, one set of result values and one set of request values, plus a prompt
 * string.
 */
package com.solrobex.canmao.ui;

public class Constant {
    public static final String NOTICE = "客户电话告知？";
    public static final int RESULT_1000 = 1000;
    public static final int RESULT_2000 = 2000;
    public static final int RESULT_3000 = 3000;
    public static final int RESULT_4000 = 4000;
    public static final int RESULT_5000 = 5000;
    public static final int RESULT_6000 = 6000;
    public static final int RESULT_7000 = 7000;

    /**
     * No request value here equals any result value above or any other request value, so no two
     * constants in this class collide.
     */
    public static final int REQUEST_PHOTO = 20000;
    public static final int REQUEST_PHOTO2 = 22000;
    public static final int REQUEST_PICTURE = 30000;
    public static final int REQUEST_PICTURE2 = 32000;
    public static final int REQUEST_10000 = 10000;
    public static final int REQUEST_RESULT = 40000;
    public static final int REQUEST_RESULT2 = 42000;

}
