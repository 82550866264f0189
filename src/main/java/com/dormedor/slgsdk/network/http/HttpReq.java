/*
 * Both public methods lead into send and differ only in the body text and the Content-Type header
 * they pass. Each call starts its own thread, so calls are not queued, and replies may arrive in
 * any order. The callback is called only after an HTTP 200 reply has been read and parsed. On any
 * other status or exception the request ends with a log line, and that line prints only when
 * logging is on. A caller that waits for the callback therefore gets nothing on failure. Work that
 * touches views must be moved to the UI thread, for example through ActivityTools.RunOnUiThread.
 */
package com.dormedor.slgsdk.network.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.utils.ActivityTools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts to the backend off the UI thread. The reply is parsed into a UserBean and handed to the
 * callback on that thread; a failed request is only logged.
 */
public class HttpReq {

    public static void sendPost(String url, String body, RespCallBack callBack) {
        send(url, body, "application/x-www-form-urlencoded; charset=UTF-8", callBack);
    }

    public static void sendJsonPost(String url, JSONObject json, RespCallBack callBack) {
        // The JSON object is turned into its compact text form and sent as the raw body.
        send(url, json.toJSONString(), "application/json; charset=UTF-8", callBack);
    }

    private static void send(final String url, final String body, final String contentType, final RespCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBean bean;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // Each limit is ten seconds, so a dead server ends the request after up to
                    // about ten seconds to connect plus ten to read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Only exactly 200 counts as success; any other code, even 201 or 204, is
                    // logged and dropped.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        ActivityTools.Log("HttpReq " + url + " failed: HTTP " + connection.getResponseCode());
                        return;
                    }
                    String reply = ActivityTools.readStream(connection.getInputStream());
                    ActivityTools.Log("HttpReq " + url + " <- " + reply);
                    bean = JSON.parseObject(reply, UserBean.class);
                } catch (Exception e) {
                    ActivityTools.Log("HttpReq " + url + " failed: " + e);
                    return;
                }
                // Called outside the try, so an exception thrown by the callback is not caught
                // here and ends this worker thread.
                callBack.execute(bean);
            }
        }).start();
    }
}
