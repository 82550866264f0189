/*
 * Process-wide settings shared as static fields: fixed request codes and keys, plus mutable
 * strings that other SDK classes read and overwrite at runtime.
 */
package com.dormedor.slgsdk.config;

public class Constant {

    public static final int IAP_API_VERSION = 5;
    public static final int LOGIN_REQUEST_CODE = 1001;
    public static final int PURCHASE_REQUEST_CODE = 2001;
    public static final String KEY_PAYLOAD = "PAYLOAD";
    public static String version = "1.0.0";
    public static Boolean isPrintLog = false;
    public static boolean ScreenOrientation = false;
    /**
     * The 1000x codes are matched by FloatDialog.onActivityResult to route an activity result to
     * the right handler, so they must stay distinct.
     */
    public static int GOOGLE_LOGIN_CODE = 10001;
    public static int CHOOSE_PHOTO_CODE = 10002;
    public static final int CHOOSE_PERMISSION = 10003;
    public static int CHOOSE_GOOGLEPAY = 10004;
    public static int GOOGLE_BIND_CODE = 10005;
    /**
     * Values below start empty and are filled in at runtime.
     */
    public static String TerabithiaConfig = "TerabithiaConfig.ini";
    public static String Tab1 = "";
    public static String Tab3 = "";
    public static String AppId = "";
    public static String AppKey = "";
    public static String PackageId = "";
    public static String SdkId = "";
    public static String GooglePayPublicKey = "";
    public static String TerabithiaPayPublicKey = "";
    public static String AppsFlyerDevKey = "";
    /**
     * Reset to empty by the account-switch button in FloatDialog.
     */
    public static String OpenId = "";
    public static String Uid = "";
    public static String Name = "";
    public static String FacebookUrl = "";
    public static String payPublicKey = "";

}
