/*
 * Collects the device values and request helpers for backend calls. getAndroidId, getDeviceUin and
 * setDeviceUin all reach the Activity through ActivityTools, so they need it set first. The device
 * uin lives in the user data file that TerabithiaUserDataUtlis checks against an md5. getSign and
 * md5 build request signatures from sorted parameters.
 */
package com.dormedor.slgsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Device and request parameters that the backend calls send.
 */
public class PlatformParam {

    /**
     * True once getDeviceUin made a new device uin in this session, because none was stored.
     */
    public static boolean isRegister = false;
    /**
     * Caches the uin made for this session, so repeated calls return the same value until one is
     * stored.
     */
    private static String mDeviceUin;

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces enumerate; an empty
     * string when there is none or the lookup throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ActivityTools.Log("getLocalIpAddress: " + e);
        }
        return "";
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(ActivityTools.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // The stored device uin; else one made for this session, which marks it as a registration
    public static String getDeviceUin() {
        String deviceUin = TerabithiaUserDataUtlis.ReadUserData();
        if (!TextUtils.isEmpty(deviceUin)) {
            return deviceUin;
        }
        if (mDeviceUin == null) {
            // A random UUID without its four dashes, so 32 hex characters.
            mDeviceUin = UUID.randomUUID().toString().replace("-", "");
            isRegister = true;
        }
        return mDeviceUin;
    }

    /**
     * Writes the file and its md5 but leaves mDeviceUin alone; getDeviceUin still returns this
     * stored value, since it checks storage first.
     */
    public static void setDeviceUin(String deviceUin) {
        TerabithiaUserDataUtlis.WriteUserData(deviceUin);
    }

    // MD5 of key=value pairs sorted by key and joined by &, with the key appended
    public static String getSign(Map<String, String> map, String key) {
        // Keys sort in String order, which is case-sensitive. For a map of b=2 and a=1 with key k,
        // the signed text is a=1&b=2k, the key added with no separator. A null value appears as
        // the text null.
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(content.append(key).toString());
    }

    public static String md5(String content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints its unsigned value, for example -1 as ff. The result is
                // therefore always 32 lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is always available on the platform, so this turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
