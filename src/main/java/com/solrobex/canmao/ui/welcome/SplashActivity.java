/*
 * Runs the splash-screen startup sequence: a fade-in animation, a version check against the
 * server, then automatic login or a hand-off to the login screen. While the fade runs, onCreate
 * registers for push and stores the device token under TOKEN2, and copies the bundled images to
 * Config.SD_SAVEDIR. When the animation ends, version() sends a request whose reply comes back
 * through httpResponse, keyed by the API tag. versionHandler and setVersion then either show an
 * update dialog or call checkLogin. checkLogin either calls login(), whose reply memberHander
 * handles, or opens LoginActivity.
 */
package com.solrobex.canmao.ui.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopUser;
import com.solrobex.canmao.model.VersionInfo;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.FileUtils;
import com.solrobex.canmao.utils.MemberUrlUtil;
import com.solrobex.canmao.utils.PackageUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:欢迎页
 */

public class SplashActivity extends BaseActivity{

    private AlphaAnimation alphaAnimation;
    private View view;
    /**
     * Set only by memberHander from the login reply, and then also placed in application.shopUser.
     */
    private ShopUser shopUser;
    /**
     * Installed version code as a double, so setVersion can compare it with the server's parsed
     * apkVersion.
     */
    private double mVersionCode = 0;

    /**
     * Last parsed version reply, kept only after a non-null Gson result.
     */
    private VersionInfo mVersionInfo;

    /**
     * Must list the same fourteen names that fileIsExits checks, because copyFile copies exactly
     * these whenever any one of those files is missing.
     */
    private String[] pics = new String[]{
            "none.jpg",
            "add.jpg",
            "1_del.jpg",
            "2_del.jpg",
            "3_del.jpg",
            "4_del.jpg",
            "5_del.jpg",
            "6_del.jpg",
            "1_none.jpg",
            "2_none.jpg",
            "3_none.jpg",
            "4_none.jpg",
            "5_none.jpg",
            "6_none.jpg"

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);

        // sp must be set before registerPush, whose success callback writes to it, and before any
        // later step that reads from it.
        sp = CommonMethod.initSharedPreferences(this, sp);

        initView(view);

        // Read here, before the fade can finish and start the version request, so it is ready when
        // setVersion compares versions.
        mVersionCode = PackageUtil.getVersionCode(SplashActivity.this);


        // 开启logcat输出，方便debug，发布时请关闭
        XGPushConfig.enableDebug(this, true);
        // 传递的参数为ApplicationContext
        Context context = getApplicationContext();
        // Runs at the same time as the splash sequence; if login finishes before onSuccess has
        // run, memberHander sends an empty deviceId, because TOKEN2 defaults to "".
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.w("TPush", "注册成功，设备token为：" + data);

                // commit writes synchronously, so TOKEN2 can be read at once once this returns.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("TOKEN2", data.toString());
                editor.commit();

            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

        //这里判断sdcard中图片文件是否存在
        checkSDCard();

    }


    /**
     * The fade is the only trigger for the version check, so all navigation starts about 2000 ms
     * after the screen appears.
     */
    private void initView(View v) {

        alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);

        // setAnimation attaches the animation so that it plays when the view is first drawn,
        // without an explicit start call.
        v.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Starts version(), which begins the chain version → setVersion → checkLogin.
            @Override
            public void onAnimationEnd(Animation animation) {
                //检测版本
                version();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks ActivityStack to exit, but the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkLogin() {

        boolean isFirstRun = sp.getBoolean("ISFIRSTRUN", true);
        boolean isAuto = sp.getBoolean("AUTO_ISCHECK", false);

        // ISFIRSTRUN defaults to true, so a fresh install, or sp after httpNoData has cleared it,
        // always goes to LoginActivity.
        if (isFirstRun) {

            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();

        } else {

            // Automatic login replays the saved MOBILE_NUMBER and PWD. The outcome arrives in
            // memberHander or in httpNoData.
            if (isAuto) {
                String mobile = sp.getString("MOBILE_NUMBER", "");
                String pwd = sp.getString("PWD", "");
                login(mobile, pwd);
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

        }

    }

    /**
     * 检查新版本更新包
     */
    private void version() {

        // The reply is routed by the API_VERSION tag in httpResponse.
        httpGetRequest(VersionUrlUtil.getVersionUrl(), VersionUrlUtil.API_VERSION);
    }


    /**
     * 登录
     */
    private void login(final String mobileNumberStr, final String pwdStr) {

        // Both credentials go into the GET URL built by MemberUrlUtil. The reply is tagged
        // API_LOGIN.
        httpGetRequest(MemberUrlUtil.getLoginUrl(mobileNumberStr, pwdStr),
                MemberUrlUtil.API_LOGIN);
    }

    @Override
    public void httpResponse(String json, int tag) {
        super.httpResponse(json, tag);

        // Tags not matched here, such as API_SET_MSG_DEVICE_INFO, are handled only by
        // super.httpResponse.
        switch (tag) {
            case MemberUrlUtil.API_LOGIN:
                memberHander(json);
                break;
            case VersionUrlUtil.API_VERSION:
                versionHandler(json);
                break;
            default:
                break;
        }
    }

    /**
     * A non-null ShopUser counts as a successful login. It is saved to sp and to application, the
     * device is registered for messages, and MainActivity opens.
     */
    private void memberHander(String json) {
        shopUser = new Gson().fromJson(json, ShopUser.class);
        if (shopUser != null) {

            SharedPreferences.Editor editor = sp.edit();
            // Rewrites MOBILE_NUMBER and PWD with the values already stored, so they stay as they
            // were.
            editor.putString("MOBILE_NUMBER", sp.getString("MOBILE_NUMBER", ""));
            editor.putString("PWD", sp.getString("PWD", ""));
            editor.putInt("SHOPUSERID", shopUser.shopUserId);
            editor.putInt("SHOPID", shopUser.shopId);
            editor.putInt("CREATORID", shopUser.creatorId);
            editor.putString("CREATORNAME", shopUser.creatorName);
            editor.putBoolean("ISLOGIN", true);
            editor.commit();

            application.shopUser = shopUser;
            application.isLogin = true;

            // The push token saved earlier under TOKEN2 becomes deviceId; deviceType "1" marks an
            // Android device, as the inline note says.
            Map<String, String> params = new HashMap<>();
            params.put("shopId", shopUser.shopId + "");
            params.put("shopUserName", shopUser.shopUserName);
            params.put("mobilePhone", shopUser.mobilePhone);
            params.put("deviceType", "1");   //设备类型：1-android机
            params.put("deviceId", sp.getString("TOKEN2", ""));
            params.put("channelId", "-99");
            params.put("tag", "null");       //设备标签
            RequestParams entity = new RequestParams(params);
            httpPostRequest(VersionUrlUtil.getSetMsgDeviceInfoUrl(), entity, VersionUrlUtil.API_SET_MSG_DEVICE_INFO);

            // finish() removes the splash, so Back from MainActivity does not come back here.
            CommonMethod.startCommonActivity(SplashActivity.this, MainActivity.class);
            finish();
        }
    }


    private void versionHandler(String json) {
        mVersionInfo = new Gson().fromJson(json, VersionInfo.class);
        if (mVersionInfo != null) {
            setVersion(mVersionInfo);
        }
    }

    /**
     * Only a login request with no data is handled: after the toast, all of sp is cleared,
     * including TOKEN2 and the auto-login flags, and LoginActivity opens.
     */
    @Override
    public void httpNoData(int tag) {
        super.httpNoData(tag);

        switch (tag) {
            case MemberUrlUtil.API_LOGIN:
                ToastUtil.showShort(SplashActivity.this, R.string.login_error);
                sp.edit().clear().commit();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
                break ;
            default:
                break;
        }
    }

    /**
     * Without mounted external storage, the only choice is the OK button, which closes the
     * activity. The version check still starts when the fade ends.
     */
    private void checkSDCard() {
        if (!sdCardState()) {
            new AlertDialog.Builder(this).setMessage("检查到没有存储卡,请插入手机存储卡再开启本应用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();

        } else {
            // The directory has to exist before copyFile writes into it.
            createDir();
            copyFile();

        }

    }

    /**
     * Copies all fourteen images again if even one is missing, so a partial set is never left as
     * it is.
     */
    private void copyFile() {

        if (!fileIsExits()) {

            for (String filename : pics)

                FileUtils.copyTo(this, filename, Config.SD_SAVEDIR);
        }
    }

    /**
     * True only when every one of the fourteen images exists in Config.SD_SAVEDIR.
     */
    private boolean fileIsExits() {
        File none_small = new File(Config.SD_SAVEDIR + File.separator + "none.jpg");
        File add_small = new File(Config.SD_SAVEDIR + File.separator + "add.jpg");
        File _1_small_del = new File(Config.SD_SAVEDIR + File.separator + "1_del.jpg");
        File _2_small_del = new File(Config.SD_SAVEDIR + File.separator + "2_del.jpg");
        File _3_small_del = new File(Config.SD_SAVEDIR + File.separator + "3_del.jpg");
        File _4_small_del = new File(Config.SD_SAVEDIR + File.separator + "4_del.jpg");
        File _5_small_del = new File(Config.SD_SAVEDIR + File.separator + "5_del.jpg");
        File _6_small_del = new File(Config.SD_SAVEDIR + File.separator + "6_del.jpg");
        File _1_small_none = new File(Config.SD_SAVEDIR + File.separator + "1_none.jpg");
        File _2_small_none = new File(Config.SD_SAVEDIR + File.separator + "2_none.jpg");
        File _3_small_none = new File(Config.SD_SAVEDIR + File.separator + "3_none.jpg");
        File _4_small_none = new File(Config.SD_SAVEDIR + File.separator + "4_none.jpg");
        File _5_small_none = new File(Config.SD_SAVEDIR + File.separator + "5_none.jpg");
        File _6_small_none = new File(Config.SD_SAVEDIR + File.separator + "6_none.jpg");

        return none_small.exists() && add_small.exists() && _1_small_del.exists() &&
                _2_small_del.exists() && _3_small_del.exists() && _4_small_del.exists()
                && _5_small_del.exists() && _6_small_del.exists() && _1_small_none.exists() &&
                _2_small_none.exists() && _3_small_none.exists() && _4_small_none.exists()
                && _5_small_none.exists() && _6_small_none.exists();
    }


    private void createDir() {
        File dir = new File(Config.SD_SAVEDIR);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Compares with MEDIA_MOUNTED only, so a card mounted read-only counts as absent.
     */
    protected boolean sdCardState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 设置版本更新
     */
    private void setVersion(final VersionInfo versionInfo) {

        // Uses the server text unless it is null, the literal string "null", or empty; otherwise a
        // built-in message is used.
        final String updateTips;

        if (versionInfo.updateTips != null && !"null".equals(versionInfo.updateTips)
                && versionInfo.updateTips.length() != 0) {
            updateTips = versionInfo.updateTips;
        } else {
            updateTips = "有最新的软件包哦，亲快下载吧~";
        }

        // isForce 0 makes the update optional: both buttons go on to checkLogin, and the download
        // button starts the download first.
        if (versionInfo.isForce == 0) {
            Number number = null;
            try {
                // NumberFormat parses apkVersion with the default locale, so "12" gives 12.0. With
                // installed version 11 that is newer and shows the dialog; with installed 12 the
                // check is false and checkLogin runs.
                number = NumberFormat.getNumberInstance().parse(versionInfo.apkVersion);
                double updateVersion = number.doubleValue();
                if (updateVersion > mVersionCode) {

                    // Without setCancelable(false), dismissing the dialog would call neither
                    // checkLogin nor exit, and startup would stop on the splash.
                    new AlertDialog.Builder(SplashActivity.this).setTitle(R.string.tips)
                            .setMessage(updateTips).setCancelable(false)
                            .setPositiveButton(R.string.tips_download, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    CommonMethod.startDownload(SplashActivity.this, versionInfo.apkPath);
                                    checkLogin();
                                }
                            }).setNegativeButton(R.string.tips_later, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            checkLogin();
                        }
                    }).show();
                } else {
                    checkLogin();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (versionInfo.isForce == 1) {
            // isForce 1 makes the update mandatory: when the server version is newer, both buttons
            // exit the app instead of continuing to login.
            Number number = null;
            try {
                number = NumberFormat.getNumberInstance().parse(versionInfo.apkVersion);
                double updateVersion = number.doubleValue();
                if (updateVersion > mVersionCode) {
                    new AlertDialog.Builder(SplashActivity.this).setTitle(R.string.tips)
                            .setMessage(updateTips).setCancelable(false)
                            .setPositiveButton(R.string.tips_download, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonMethod.startDownload(SplashActivity.this, versionInfo.apkPath);
                                    // The download is started before ActivityStack exits, so the
                                    // exit does not come before the download request.
                                    ActivityStack.getInstance().exit();
                                }
                            }).setNegativeButton(R.string.tips_later, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityStack.getInstance().exit();
                        }
                    }).show();
                } else {
                    // When no newer version exists, a forced update has no effect and startup
                    // continues as normal.
                    checkLogin();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
