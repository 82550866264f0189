package com.dormedor.slgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dormedor.slgsdk.config.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Holds the game's Activity for the whole SDK, and the small UI and log helpers around it.
 */
public class ActivityTools {

    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    // Prints only when the game turned logging on through SlgSdk.setPrintLog
    public static void Log(String msg) {
        if (Constant.isPrintLog) {
            Log.i("SlgSdk", msg);
        }
    }

    // Callable from any thread: the toast is shown on the UI thread
    public static void ToastShort(final String msg) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void RunOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * Reads this app's Firebase settings from assets/google-services.json; empty when it has none.
     */
    public static HashMap<String, String> getGoogleJson(Context context) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(readStream(context.getAssets().open("google-services.json")));
            JSONObject project = json.getJSONObject("project_info");
            JSONArray clients = json.getJSONArray("client");
            for (int i = 0; i < clients.length(); i++) {
                JSONObject client = clients.getJSONObject(i);
                if (!context.getPackageName().equals(client.getJSONObject("client_info")
                        .getJSONObject("android_client_info").getString("package_name"))) {
                    continue;
                }
                map.put("ApiKey", client.getJSONArray("api_key").getJSONObject(0).getString("current_key"));
                map.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
                map.put("DatabaseUrl", project.optString("firebase_url"));
                map.put("GcmSenderId", project.getString("project_number"));
            }
        } catch (Exception e) {
            Log("google-services.json: " + e);
            map.clear();
        }
        return map;
    }

    // Reads the stream to its end as UTF-8 text, and closes it
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
