/*
 * Wraps a BlueToothService to connect to a paired Bluetooth printer and print order receipts,
 * either as text or as a bitmap scaled to 384 pixels wide. One instance is held in a static field.
 * Its constructor gives the service a Handler that turns connection-state messages into toasts.
 * connectDevice fills the shared list mList and connects straight away when only one device is
 * paired; otherwise it calls showDevicesDialog, which reads that list by position. getPrintString
 * builds the receipt text from an Order and its items, and Print(String) or Print(Bitmap) sends
 * the result to the service.
 */
package com.solrobex.canmao.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.model.OrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BlueToothAction {
    private static final String TAG = BlueToothAction.class.getSimpleName();

    // 消息类型
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    private Context mContext;
    /**
     * Paired devices from the last connectDevice call. showDevicesDialog reads it by row position,
     * so it must be filled before that dialog is shown.
     */
    private List<BluetoothDevice> mList = new ArrayList<BluetoothDevice>();
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static BlueToothAction mBlueToothAction;
    // 蓝牙服务类对象
    private BlueToothService mBTService;
    /**
     * Device chosen in the dialog. It stays set after the dialog closes, so a later dialog's OK
     * button reuses it when no row is tapped.
     */
    private BluetoothDevice mDevice;

    /**
     * 构造函数，初始化一些参数
     */
    private BlueToothAction(Context context) {
        mContext = context;
        // A Handler built with no Looper argument binds to the looper of the thread running this
        // constructor, so getInstance must first be called on a thread that has a Looper.
        mBTService = new BlueToothService(context, new Handler() {
            // 接收消息处理
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 设置连接状态
                    case MESSAGE_STATE_CHANGE:
                        // Only arg1 values 4, 5 and 6 show a toast. Any other state, and any
                        // message type other than MESSAGE_STATE_CHANGE, is ignored.
                        switch (msg.arg1) {
                            // 断开连接
                            case 4:
                                Toast.makeText(mContext, "失去蓝牙连接设备", Toast.LENGTH_LONG).show();
                                break;
                            // 连接失败
                            case 5:
                                Toast.makeText(mContext, "连接失败，请确认并打开蓝牙设备", Toast.LENGTH_LONG).show();
                                break;
                            // 连接成功
                            case 6:
                                Toast.makeText(mContext, "蓝牙设备连接成功", Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Not synchronized. The context from the first call is kept, and the context passed on later
     * calls is ignored.
     */
    public static BlueToothAction getInstance(Context context) {
        if (mBlueToothAction == null) {
            mBlueToothAction = new BlueToothAction(context);
        }
        return mBlueToothAction;
    }

    /**
     * 搜索已配对蓝牙设备
     */
    public boolean connectDevice() {
        // Returns false when Bluetooth had to be switched on, because no connection is tried on
        // that call, or when no device is paired. Returns true otherwise, including when the
        // service state is 3 and nothing is done.
        boolean result = false;
        if (!mBTService.IsOpen()) {
            mBTService.OpenDevice();
            Toast.makeText(mContext, "正在打开蓝牙设备", Toast.LENGTH_LONG).show();
        } else {
            if (mBTService.getState() != 3) {
                Set<BluetoothDevice> pairedDevices = mBTService.GetBondedDevice();
                // Rebuilt on every call so list positions match the current paired set.
                mList.clear();
                for (BluetoothDevice device : pairedDevices) {
                    mList.add(device);
                }
                // 判断是否有配对过的蓝牙设备
                if (pairedDevices == null || pairedDevices.size() <= 0) {
                    Toast.makeText(mContext, "未找到连接的蓝牙设备", Toast.LENGTH_LONG).show();
                    return result;
                } else {
                    // With exactly one paired device it connects at once. DisConnected is called
                    // before ConnectToDevice, both here and in the dialog's OK handler.
                    if (mList.size() == 1) {
                        mBTService.DisConnected();
                        mBTService.ConnectToDevice(mList.get(0).getAddress());
                    } else {
                        showDevicesDialog();
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 选择已配对的蓝牙设备
     */
    public void showDevicesDialog() {
        // Dialog rows follow mList order, so the which index in the click handler maps straight
        // back to the device.
        String[] strListDevices = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            strListDevices[i] = mList.get(i).getName();
        }
        new AlertDialog.Builder(mContext).setTitle("请选择蓝牙设备")
                .setSingleChoiceItems(strListDevices, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDevice = mList.get(which);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no row was ever tapped in any dialog, OK does nothing.
                        if (mDevice != null) {
                            mBTService.DisConnected();
                            mBTService.ConnectToDevice(mDevice.getAddress());
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 打印图片
     *
     * @param btMap 待打印图片
     */
    public void Print(Bitmap btMap) {
        if (btMap != null) {
            // 图片按384宽度等比缩放后打印
            Bitmap bitmapOrg = btMap;
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            // Only the width is fixed. resizeImage scales both axes by the width ratio, so the
            // aspect ratio is kept: for example, a 768x1000 bitmap becomes 384x500.
            int newWidth = 384;
            int newHeight = height;
            Bitmap resizeBmp = resizeImage(bitmapOrg, newWidth, newHeight);
            mBTService.PrintImage(resizeBmp, 5000);
        }
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // Both axes use scaleWidth. For example, w = 384 on a 1152-pixel-wide bitmap gives
        // 0.333..., so the height shrinks by the same factor.
        matrix.postScale(scaleWidth, scaleWidth);
        // Applies the matrix to the whole source with filtering on, returning a bitmap of the
        // scaled size.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size, so it can be drawn even if it was
        // never attached to a window. layout then places it at that size before the cache is
        // built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache and may be null if the cache could
        // not be built.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 打印文字
     *
     * @param content 待打印文字
     */
    public void Print(String content) {
        // A null string is skipped without notice.
        if (content != null) {
            mBTService.PrintCharacters(content);
        }
    }

    /**
     * Null address, receiver, telephone and comment print as empty text. A null orderCode is
     * appended as the text "null", and each productName is used without a null check.
     */
    public static String getPrintString(Order order) {
        StringBuffer sb = new StringBuffer("            馋   猫          \n\n");
        sb.append("订单号：").append(order.orderCode).append("\n\n");
        sb.append("品名           数量       小计\n");
        sb.append("*******************************\n");
        if (order.orderItems != null && order.orderItems.size() > 0) {
            for (OrderItem orderItem : order.orderItems) {
                StringBuffer productBuffer = new StringBuffer();
                // Names longer than 8 characters are cut to their first 8.
                if (orderItem.productName.length() > 8) {
                    productBuffer.append(orderItem.productName.substring(0, 8));
                } else {
                    productBuffer.append(orderItem.productName);
                }
                String productNum = String.valueOf(orderItem.boughtNum);

                // 中文字符按两个空格宽度补齐
                int productNameLength = productBuffer.length();
                // Each missing character adds two spaces, treating every name character as double
                // width. For example, a 2-character name gets 6 x 2 = 12 spaces, giving length 14
                // before the quantity.
                if (productNameLength < 8) {
                    for (int i = 0; i < 8 - productNameLength; i++) {
                        productBuffer.append("  ");
                    }
                }
                productBuffer.append(productNum);

                // Prices are in hundredths: price 250 with boughtNum 3 gives 250 / 100.0 * 3 =
                // 7.50.
                double chargeTotal = orderItem.price / 100.0 * orderItem.boughtNum;
                String chargeTotalStr = String.format("￥%.2f", chargeTotal);

                int productLength = productBuffer.length();
                // Pads with single spaces up to 18 characters so the subtotal lines up. Continuing
                // the example, length 15 after quantity "3" gets 3 spaces before ￥7.50. Lines
                // already 18 or longer get no padding.
                if (productLength < 18) {
                    for (int i = 0; i < 18 - productLength; i++) {
                        productBuffer.append(" ");
                    }
                }
                productBuffer.append(chargeTotalStr).append("\n");

                sb.append(productBuffer);
            }
        }
        sb.append("*******************************\n");
        // totalAmount is also in hundredths and is printed as stored, not summed from the item
        // lines.
        sb.append("合计：").append("￥").append(String.format("%.2f", order.totalAmount / 100.0)).append("\n\n");
        sb.append("送货时间：").append(getPlanDateString(order.planDate, order.planPeriod)).append("\n");
        sb.append("送货地址：").append(order.address == null ? "" : order.address).append("\n");
        sb.append("联系人：").append(order.receiverName == null ? "" : order.receiverName).append("\n");
        sb.append("电话：").append(order.telephone == null ? "" : order.telephone).append("\n");
        sb.append("备注：").append(order.specialComment == null ? "" : order.specialComment).append("\n\n\n\n");
        return sb.toString();
    }

    /**
     * Splits planDate into first four digits, next two and the rest, as year, month and day. A
     * number with fewer than six digits makes substring throw.
     */
    private static String getPlanDateString(int planDate, int planPeriod) {
        String date = String.valueOf(planDate);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(date.substring(0, 4)).append("年").append(date.substring(4, 6)).append("月").append(date.substring(6)).append("日 ");
        // Period 1 prints as morning and 2 as afternoon. Every other value, not only 3, prints as
        // evening.
        if (planPeriod == 1) {
            stringBuffer.append("上午");
        } else if (planPeriod == 2) {
            stringBuffer.append("下午");
        } else {
            stringBuffer.append("晚上");
        }
        return stringBuffer.toString();
    }
}
