package com.dormedor.slgsdk.network.http;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its address and its parameters in the order they were added. getMsg gives them as a
 * form body, getJsonMsg as a JSON object; setMsg replaces the body with a ready one.
 */
public class TrackMsg {
    private String url;
    private String msg;
    private Map<String, String> params = new LinkedHashMap<>();

    public TrackMsg(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        if (msg != null) {
            return msg;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public JSONObject getJsonMsg() {
        return new JSONObject(new LinkedHashMap<String, Object>(params));
    }
}
