/*
 * Static helpers shared by the app's screens: they launch activities with intents and extras, read
 * trimmed text from views, bind click callbacks, convert prices between yuan strings and whole
 * fen, turn the period codes "1", "2" and "3" into labels or checked DeliveryTime entries, pick
 * chart axis scales, and build ProductImg items from images under Config.SD_SAVEDIR. The class
 * keeps no state of its own, but showTimes(String) writes to DeliveryTime.mList and
 * initGridViewItem appends to Bimp.tempSelectBitmap. The extra keys written here ("shop",
 * "display", "timeStr", "dateStr", "num", "str", "ID", "orderPrepareStat") must match the keys the
 * started activity reads.
 */
package com.solrobex.canmao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.model.DeliveryTime;
import com.solrobex.canmao.model.OrderPrepareStat;
import com.solrobex.canmao.model.ProductImg;
import com.solrobex.canmao.model.Shop;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.utils.pictures.Bimp;

import java.io.File;
import java.text.DecimalFormat;

import me.maxwin.view.XListView;

/**
 * @描述：普通方法工具类
 */
public class CommonMethod {


    // 保存用户首选项
    public static SharedPreferences initSharedPreferences(Context context, SharedPreferences sh) {
        // Whatever is passed as sh is not read; the method returns the private "USERINFO"
        // preferences of the given context, so callers must use the return value.
        sh = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        return sh;
    }

    // Common intent method
    public static void startCommonActivity(Context context, Class<?> c) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start an activity; the other launch helpers in this class set the same flag, except
        // startTopActivity and ActionCall.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, c);
        context.startActivity(intent);
    }
    public static void startCommonActivity(Context context, Shop shop,Class<?> c) {
    	Bundle bundle = new Bundle();
    	// The shop goes in as a Serializable under key "shop", so the target reads it back with
    	// getSerializable("shop") and a cast to Shop.
    	bundle.putSerializable("shop", shop);
    	
    	Intent intent = new Intent();
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtras(bundle);
    	intent.setClass(context, c);
    	context.startActivity(intent);
    }
    public static void startCommonActivity(Context context, ShopStatDisplay shopStatDisplay,String timeStr,String dateStr,int action, Class<?> c) {
        Bundle bundle = new Bundle();
        // Only the display object travels in the bundle; the two strings go in as plain extras
        // under "timeStr" and "dateStr", and action is stored under "num", not "action".
        bundle.putSerializable("display", shopStatDisplay);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("dateStr", dateStr);
        intent.putExtra("num", action);

        intent.setClass(context, c);
        context.startActivity(intent);
    }

    public static void startOrderDetailActivity(Context context, OrderPrepareStat orderPrepareStat, Class<?> c) {
        Bundle bundle = new Bundle();
        // Stored as a Serializable under key "orderPrepareStat", which the opened screen must read
        // with the same key.
        bundle.putSerializable("orderPrepareStat", orderPrepareStat);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);

        intent.setClass(context, c);
        context.startActivity(intent);
    }

    // 普通方法，带一个String值
    public static void startCommonActivity(Context context, String str, Class<?> c) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read back in the target with getStringExtra("str").
        intent.putExtra("str", str);
        intent.setClass(context, c);
        context.startActivity(intent);
    }

    // 普通方法，带一个ID值
    public static void startCommonActivity(Context context, int ID, Class<?> c) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored as an int extra under "ID", so the target reads it with getIntExtra("ID",
        // default).
        intent.putExtra("ID", ID);
        intent.setClass(context, c);
        context.startActivity(intent);
    }

    // 动作拨号
    public static void ActionCall(Context context, String moibleNumberStr) {
        // ACTION_CALL dials at once without a confirm screen, and Android requires the CALL_PHONE
        // permission for it.
        Uri data = Uri.parse("tel:" + moibleNumberStr);
        Intent intent = new Intent(Intent.ACTION_CALL, data);
        context.startActivity(intent);
    }

    // 动作返回（注意有返回值）
    public static String getETText(EditText et) {
        // Trimmed, so a field holding only spaces reads as "".
        String str = et.getText().toString().trim();
        return str;
    }

    public static String getTVText(TextView tv) {
        // Same trimming as getETText, for a TextView.
        String str = tv.getText().toString().trim();
        return str;
    }

    /**
     * 层叠启动一个activity
     */
    public static void startTopActivity(Context context, Class<?> c) {
        Intent intent = new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, if c is already in the task, the activities above it are
        // finished and it comes to the front. No NEW_TASK flag is set here, so the context should
        // be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, c);
        context.startActivity(intent);
    }

    /********************************************* 监听器处理 ********************************************/

    // 抽差的RelativeLayout的点击事件
    public static void setRelativeLayoutClick(RelativeLayout rl, final ClickListener clickListener) {
        // A null clickListener is allowed; the tap is then ignored.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (clickListener != null)
                    clickListener.click();
            }
        });
    }

    /********************************************* 监听器处理 ********************************************/

    // 设置TextViewText
    public static void setTextViewText(TextView tv, String s) {
        tv.setText(s);
    }

    // 显示上午，下午，晚上的判定
    public static void showTimes(String string, TextView tv_pickUpTime) {
        // Every check runs and each match overwrites the text, so the last matching check wins:
        // "1,2,3" passes all seven and ends as 上午、下午、晚上, while "2" ends as 下午. A null string
        // leaves the text unchanged.
        if (string != null) {
            if (string.contains("1")) {
                setTextViewText(tv_pickUpTime, "上午");
            }
            if (string.contains("2")) {
                setTextViewText(tv_pickUpTime, "下午");
            }
            if (string.contains("3")) {
                setTextViewText(tv_pickUpTime, "晚上");
            }
            if (string.contains("1,2")) {
                setTextViewText(tv_pickUpTime, "上午、下午");
            }
            if (string.contains("1,3")) {
                setTextViewText(tv_pickUpTime, "上午、晚上");
            }
            if (string.contains("2,3")) {
                setTextViewText(tv_pickUpTime, "下午、晚上");
            }
            if (string.contains("1,2,3")) {
                setTextViewText(tv_pickUpTime, "上午、下午、晚上");
            }
        }
    }

    public static void showTimes(String string) {
        // Each digit found marks the DeliveryTime entries of its period as checked, e.g. "1,3"
        // checks the morning and evening entries. Entries are only set to true, never cleared, so
        // checks made before the call stay. A null string throws NullPointerException.
        if (string.contains("1")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_MORNING == dt.kind)
                    dt.isChecked = true;
            }
        }
        if (string.contains("2")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
        if (string.contains("3")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_EVENING == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
        if (string.contains("1,2")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_MORNING == dt.kind) {
                    dt.isChecked = true;
                }
                if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
        if (string.contains("1,3")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_MORNING == dt.kind) {
                    dt.isChecked = true;
                }
                if (DeliveryTime.DELIVERYPERIOD_EVENING == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
        if (string.contains("2,3")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == dt.kind) {
                    dt.isChecked = true;
                }
                if (DeliveryTime.DELIVERYPERIOD_EVENING == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
        if (string.contains("1,2,3")) {
            for (DeliveryTime dt : DeliveryTime.mList) {
                if (DeliveryTime.DELIVERYPERIOD_MORNING == dt.kind) {
                    dt.isChecked = true;
                }
                if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == dt.kind) {
                    dt.isChecked = true;
                }
                if (DeliveryTime.DELIVERYPERIOD_EVENING == dt.kind) {
                    dt.isChecked = true;
                }
            }
        }
    }

    public static void itemClick(View view, final ClickCallBackListener clickCallBackListener, final int position) {
        // position is captured when the listener is set, so a reused view must be bound again to
        // report a new position; a null callback makes the tap do nothing.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (clickCallBackListener != null)
                    clickCallBackListener.click(position);
            }
        });
    }

    /**
     *      停止刷新，上拉加载
     */
    public static void onLoad(XListView xListView) {
        // Ends both the pull-to-refresh and the load-more states of the list, then sets the shown
        // refresh time to the fixed text "刚刚".
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    // common startForResult
    public static Intent startForResult(Context context, Class<?> c) {
        // Only builds the explicit intent with no flags or extras; the caller adds extras if
        // needed and starts it, for example with startActivityForResult.
        Intent intent = new Intent();
        intent.setClass(context, c);
        return intent;
    }

    // 显示上午，下午，晚上（组合优先判定）
    public static String showNoon(String string) {
        // Checks go from the longest combination down and the first match returns. Example: "2,3"
        // misses "1,2,3" and "1,2", then matches "2,3" and returns 下午、晚上. The morning and evening
        // pair matches only the exact string "1,3,"; "1,3" instead reaches the contains("1") check
        // and returns 上午. Null, or a string with none of the digits, gives "".
        if (string != null) {
            if (string.contains("1,2,3")) {
                return "上午、下午、晚上";
            }
            if (string.contains("1,2")) {
                return "上午、下午";
            }
            if ("1,3,".equals(string)) {
                return "上午、晚上";
            }
            if (string.contains("2,3")) {
                return "下午、晚上";
            }
            if (string.contains("1")) {
                return "上午";
            }
            if (string.contains("2")) {
                return "下午";
            }
            if (string.contains("3")) {
                return "晚上";
            }
        }
        return "";
    }

    // 转化为分单位(输入产品单位是元！！！！！！！！！！！！！)

    public static String toMultiplication100(String string) {
        // Yuan string to fen string. The value is rounded to two decimals, multiplied by 100, then
        // rounded to the nearest fen. Example: "17.90" becomes 1790.0 (not 1789.99...), then "1790".
        // Non-numeric input throws NumberFormatException.
        DecimalFormat fnum = new DecimalFormat(".00");
        Double number = Double.parseDouble(fnum.format(Double.parseDouble(string)));
        number *= 100;
        int i = (int) Math.round(number);
        return String.valueOf(i);
    }
    public static String toDivision100(int price) {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // Fen to yuan. Zero gives "0" and other values give two decimals, with at least one integer
        // digit: 1250 gives "12.50" and 50 gives "0.50".
        return price == 0 ? "0" : fnum.format(Float.parseFloat(String.valueOf(price))
                / 100);
    }

    public static String getNumberStr(String tempStr) {
        // Parses and subtracts one, so "5" gives "4" and "0" gives "-1"; non-numeric text throws
        // NumberFormatException.
        return String.valueOf(Integer.parseInt(tempStr) - 1);
    }

    public static int getPrecent(int rightNumber, int total) {
        // total becomes a float so the division is not integer division: 1 of 3 gives 33.33, which
        // rounds to 33. A total of 0 gives NaN for 0 of 0, which rounds to 0, and positive
        // infinity for a positive rightNumber, which rounds to Integer.MAX_VALUE.
        return Math.round(rightNumber / Float.parseFloat(String.valueOf(total)) * 100);
    }

    // 任务下载
    public static void startDownload(Context context, String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser; if none
        // does, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    // 获取double以确定达到的效果

    public static double getDouble(Integer s) {
        // Goes through toDivision100, so 50 becomes "0.50" and then 0.5. A null s throws on
        // unboxing.
        return Double.parseDouble(toDivision100(s));
    }

    public static double getDouble2(Integer s) {
        // Converts without scaling, so 50 gives 50.0, while getDouble gives 0.5. A null s throws
        // NullPointerException.
        return Double.parseDouble(s.toString());
    }


    /**
     *  转换最大值
     */
    public static int getMaxSize(int max) {
        // Rounds max up to the next power of ten for values from 1 to 999999: 350 gives 1000 and 7
        // gives 10. Exact powers of ten fall between the ranges and come back unchanged, as 100
        // stays 100, and so do 0, negative values and values of a million or more.
        int m = max;
        if (100000 < max && max < 1000000) {
            m = 1000000;
        } else if (10000 < max && max < 100000) {
            m = 100000;
        } else if (1000 < max && max < 10000) {
            m = 10000;
        } else if (100 < max && max < 1000) {
            m = 1000;
        } else if (10 < max && max < 100) {
            m = 100;
        } else if (0 < max && max < 10) {
            m = 10;
        }
        return m;
    }

    /**
     *      转换刻度大小
     */
    public static int getDegreeSize(int max) {
        // Within each range the result is one fifth of what getMaxSize returns for the same max,
        // e.g. 350 gives 200 against 1000. Values outside every range, including exact powers of
        // ten, 0 and negative values, get the default 20.
        int m = 20;
        if (100000 < max && max < 1000000) {
            m = 200000;
        } else if (10000 < max && max < 100000) {
            m = 20000;
        } else if (1000 < max && max < 10000) {
            m = 2000;
        } else if (100 < max && max < 1000) {
            m = 200;
        } else if (10 < max && max < 100) {
            m = 20;
        } else if (0 < max && max < 10) {
            m = 2;
        }
        return m;
    }

    public static void initGridViewItem() {
        // BitmapFactory.decodeFile returns null when add.jpg is missing or unreadable, so the item
        // may hold a null bitmap. The item is appended to the shared Bimp.tempSelectBitmap list,
        // so each call adds one more entry.
        String path = Config.SD_SAVEDIR + File.separator + "add.jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File file = new File(Config.SD_SAVEDIR + File.separator + "add.jpg");
        ProductImg takePhoto = new ProductImg();
        takePhoto.setBitmap(bitmap);
        Bimp.tempSelectBitmap.add(takePhoto);
    }

    /**
     *      设置一个 空的 定位用的PHoto类
     */
    public static ProductImg initEmptyItem() {
        // Uses the same add.jpg image as initGridViewItem, but the item also carries the File and
        // is returned instead of being added to Bimp.tempSelectBitmap.
        String path = Config.SD_SAVEDIR + File.separator + "add.jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File file = new File(Config.SD_SAVEDIR + File.separator + "add.jpg");
        ProductImg takePhoto = new ProductImg();
        takePhoto.setBitmap(bitmap);
        takePhoto.setFile(file);
        return takePhoto;
    }


    /**
     *      设置一个 删除类 的Photo
     */
    public static ProductImg initDelItem(int position) {
        // Image name and delete id are one-based: position 0 loads "1_del.jpg" and gets delIdStr
        // "1". A missing image leaves the bitmap null.
        String path = Config.SD_SAVEDIR + File.separator + (position + 1) + "_del.jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File file = new File(Config.SD_SAVEDIR + File.separator + (position + 1) + "_del.jpg");
        ProductImg takePhoto = new ProductImg();
        takePhoto.setBitmap(bitmap);
        takePhoto.setDelIdStr((position + 1) + "");
        return takePhoto;
    }

    public static String getAddress(String province, String city, String area) {
        // Null parts become empty and the parts are joined with no separator, so ("A", null, "C")
        // gives "AC".
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }
        if (area == null) {
            area = "";
        }
        return province + city + area;
    }
}
