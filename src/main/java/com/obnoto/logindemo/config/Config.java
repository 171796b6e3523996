/*
 * Holds the endpoint strings, update-file names and preference keys that other classes join into
 * request URLs. It also has static helpers that check network connectivity and read the installed
 * version code and name of one fixed package. The helpers take a Context, keep no state and can be
 * called in any order.
 */
package com.obnoto.logindemo.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 项目中的参数配置
 */
public class Config {

    public static final String BASE_PATH_SERVICEBASE = "http://203.0.113.38:8098/";
    /**
     * Built by appending a path to the base constant, so changing the base also moves this URL and
     * the two service URLs below.
     */
    public static final String VERSION_INFO=BASE_PATH_SERVICEBASE+"SIWebService/services/wechat/pages/banben/ywversion.jsp";
    public static final String BASE_PATH_SERVICE =BASE_PATH_SERVICEBASE+"SIWebService/services/";
    /**
     * Holds the same WSDL address as the next constant, but each is its own string, so editing one
     * leaves the other unchanged.
     */
    public static final String BASE_PATH_CHECKREGISTER =BASE_PATH_SERVICEBASE+"YBMessageWeb/LoginWebServicePort?wsdl";
    public static final String BASE_PATH_ADDLOGIN =BASE_PATH_SERVICEBASE+"YBMessageWeb/LoginWebServicePort?wsdl";
    public static final String USER_INFO="USER_INFO";
    public static final String LL="lltj";
    /**
     * The version helpers below repeat this package name as a literal, so changing this constant
     * does not change which package they query.
     */
    public static final String PACKAGE_NAME = "com.obnoto.cwgl";//程序在设备上的唯一包名
    public static final String UPDATE_APKNAME = "mhkcwgl.apk";//APK的名称
    public static final String UPDATE_SAVENAME = "mhkcwgl.apk";//APK在设备上存储的名称
    public static final String UPDATE_SERVER = "http://updates.example/download/";//服务器url
    public static final String UPDATE_VERJSON = "mhkcwgl.json";//json
    /**
     * Read once, when the class is first initialized, from the external storage root.
     */
    public static final String AB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static boolean isNetworkAvailable(Context activity) {
        // The connectivity service is looked up through the application context rather than the
        // passed context.
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Returns true at the first entry in the CONNECTED state; a null array, an empty array
            // or no connected entry all end at false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取版本号
     */
    public static int getVerCode(Context context) {
        // Stays -1 when the package is not installed, because the lookup exception is caught and
        // ignored.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.obnoto.cwgl", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVerName(Context context) {
        // Keeps this initial value when the package is not found, because the exception is
        // ignored.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.obnoto.cwgl", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * 设备id
     */
    public static final String PREFS_FILE = "device_id.xml";
    public static final String PREFS_DEVICE_ID = "device_id";


}
