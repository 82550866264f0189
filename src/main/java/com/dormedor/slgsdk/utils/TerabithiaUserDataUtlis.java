package com.dormedor.slgsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the SDK keeps on the device: flags in SharedPreferences; the user data (the device uin) in a
 * file whose md5 is kept under TerabithiaUserDataMd5; and each unfinished Google order as a file
 * named orderId-money that holds its callback body.
 */
public class TerabithiaUserDataUtlis {

    private static final String PREFERENCES = "TerabithiaUserData";
    private static final String USER_DATA_FILE = "TerabithiaUserData";
    private static final String USER_DATA_MD5 = "TerabithiaUserDataMd5";
    private static final String PAY_ORDER_DIR = "TerabithiaPayOrder";

    private static SharedPreferences getPreferences() {
        return ActivityTools.getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return getPreferences().getBoolean(key, (Boolean) defaultValue);
        }
        return getPreferences().getString(key, (String) defaultValue);
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void WriteUserData(String data) {
        writeFile(new File(ActivityTools.getActivity().getFilesDir(), USER_DATA_FILE), data);
        put(USER_DATA_MD5, PlatformParam.md5(data));
    }

    // Empty when nothing is stored or the file no longer matches its md5
    public static String ReadUserData() {
        String data = readFile(new File(ActivityTools.getActivity().getFilesDir(), USER_DATA_FILE));
        return PlatformParam.md5(data).equals(get(USER_DATA_MD5, "")) ? data : "";
    }

    public static void WritePayOrderData(String fileName, String data) {
        File dir = getPayOrderDir();
        dir.mkdirs();
        writeFile(new File(dir, fileName), data);
    }

    public static String ReadPayOrderData(String fileName) {
        return readFile(new File(getPayOrderDir(), fileName));
    }

    // The names of the stored orders; null or empty when there is none
    public static String[] getPayOrderFileName() {
        return getPayOrderDir().list();
    }

    public static void deletePayOrderFile(String fileName) {
        new File(getPayOrderDir(), fileName).delete();
    }

    private static File getPayOrderDir() {
        return new File(ActivityTools.getActivity().getFilesDir(), PAY_ORDER_DIR);
    }

    private static void writeFile(File file, String data) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            ActivityTools.Log("write " + file + ": " + e);
        }
    }

    private static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            return ActivityTools.readStream(new FileInputStream(file));
        } catch (IOException e) {
            ActivityTools.Log("read " + file + ": " + e);
            return "";
        }
    }
}
