/*
 * Builds the backend URLs and the local storage paths from one server setting, read once from the
 * canmao.server system property with a built-in host as the fallback.
 */
package com.solrobex.canmao.ui;

import android.os.Environment;

import java.io.File;

public class Config {

    /** The backend's host, or host:port to serve both the API and the images from one port. */
    public static final String SERVER = System.getProperty("canmao.server", "203.0.113.10");

    public static final String HTTP = "http://" + (SERVER.contains(":") ? SERVER : SERVER + ":8089");

    public static final String HTTP2 = "http://" + SERVER;

    public static final String HTTP_URL = HTTP + "/cmapiprj";
    public static final String WEBSERVICE_URL = HTTP_URL + "/webService/";

    public static final String IMAGE_PATH = HTTP2 + "/uploadfiles/images/";
    public static final String IMAGE_PATH_2 = HTTP + "/uploadfiles/images";
    public static final String MOBILE_IMAGE_PATH = "icon";

    /**
     * sd卡上的保存目录
     */
    public static final String SD_SAVEDIR = Environment.getExternalStorageDirectory()
            + "/canmao";
    public static final File FILE_PIC_SCREENSHOT = new File(SD_SAVEDIR, MOBILE_IMAGE_PATH);
}
