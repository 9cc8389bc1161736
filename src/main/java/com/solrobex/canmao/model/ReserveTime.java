/*
 * Describes one booking-ahead option: a reserve flag ("1" or "0"), hours ahead and days ahead, all
 * kept as strings, plus a checked flag. The static mList holds nine shared option instances, all
 * unchecked at start.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReserveTime implements Serializable {
    private static final long serialVersionUID = 3456641295879874614L;
    public static final String COMMON_YES = "1";
    public static final String COMMON_NO = "0";

    public static List<ReserveTime> mList = new ArrayList<ReserveTime>();

    static {
        // The first entry has reserve off. Each of the others sets exactly one of hours or days to
        // a value other than -99: hours 1 to 6 or 12, or one day.
        mList.add(new ReserveTime(COMMON_NO, "-99", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "1", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "2", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "3", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "4", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "5", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "6", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "12", "-99", false));
        mList.add(new ReserveTime(COMMON_YES, "-99", "1", false));
    }

    public String reserve;
    public String aheadHoursStr;
    public String aheadDaysStr;
    public boolean isChecked = false;

    public ReserveTime(String reserve, String aheadHoursStr, String aheadDaysStr, boolean isChecked) {
        this.reserve = reserve;
        this.aheadHoursStr = aheadHoursStr;
        this.aheadDaysStr = aheadDaysStr;
        this.isChecked = isChecked;
    }
}
