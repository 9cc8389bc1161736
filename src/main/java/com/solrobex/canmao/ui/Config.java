package com.solrobex.canmao.ui;

import android.os.Environment;

import java.io.File;

public class Config {

    public static final String HTTP = "http://203.0.113.10:8089";

    public static final String HTTP2 = "http://203.0.113.10";

    public static final String HTTP_URL = "http://203.0.113.10:8089/cmapiprj";
    public static final String WEBSERVICE_URL = HTTP_URL + "/webService/";

    public static final String IMAGE_PATH = "http://203.0.113.10/uploadfiles/images/";
    public static final String IMAGE_PATH_2 = "http://203.0.113.10:8089/uploadfiles/images";
    public static final String MOBILE_IMAGE_PATH = "icon";

    /**
     * sd卡上的保存目录
     */
    public static final String SD_SAVEDIR = Environment.getExternalStorageDirectory()
            + "/canmao";
    public static final File FILE_PIC_SCREENSHOT = new File(SD_SAVEDIR, MOBILE_IMAGE_PATH);
}
