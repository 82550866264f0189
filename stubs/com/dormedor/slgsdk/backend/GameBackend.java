/*
 * Stand-in for the game's backend, which is not here: a plain HTTP server (JDK
 * com.sun.net.httpserver) on a port of this machine. It serves every UrlConfig path that the SDK
 * calls and computes each answer from the request, keeping accounts, bindings and orders in memory.
 * Point the UrlConfig settings (system properties Proxy3sdk, ProxyLogin, ProxycLient) at getAddress().
 */
package com.dormedor.slgsdk.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBackend {

    private static class Account {
        String openId;
        String token;
        String deviceUin;
        String uid;
        String uin;
        String nickname;
        String facebookName;
        String googleplayName;
    }

    // The backend's settings that customerService answers by key (4: the Facebook page)
    private static final Map<String, String> SETTINGS = new HashMap<>();
    // The package id of each device language; others get DEFAULT_PACKAGE_ID
    private static final Map<String, String> PACKAGE_IDS = new HashMap<>();
    private static final String DEFAULT_PACKAGE_ID = "1";

    static {
        SETTINGS.put("2", "1");
        SETTINGS.put("3", "1");
        SETTINGS.put("4", "https://facebook.gamesdk.example/slg");
        PACKAGE_IDS.put("ko", "2");
        PACKAGE_IDS.put("ja", "3");
    }

    private final HttpServer server;
    private final Map<String, Account> accountsByOpenId = new HashMap<>();
    private final Map<String, Account> accountsByDeviceUin = new HashMap<>();
    // Keyed by way:thirdId, way being facebook or googleplay
    private final Map<String, Account> accountsByThirdId = new HashMap<>();
    // The fields of each order's create request, by order id
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private int sequence = 1000;

    public GameBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = contentType.startsWith("application/json")
                ? parseJson(body.toString("UTF-8")) : parseForm(body.toString("UTF-8"));
        JSONObject answer = answer(path, params);
        System.out.println("backend: " + path + " " + params + " -> " + answer);
        byte[] reply = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws UnsupportedEncodingException {
        if (path.endsWith("/fire-login/api/abroad/visitlogin")) {
            Account account = accountsByDeviceUin.get(params.get("deviceUin"));
            if (account == null) {
                account = newAccount(params.get("deviceUin"), "Guest" + (sequence + 1));
            }
            return login(account);
        } else if (path.endsWith("/fire-login/api/abroad/facebookloginwithout")) {
            return thirdLogin("facebook", params);
        } else if (path.endsWith("/fire-login/api/abroad/googleplayloginwithout")) {
            return thirdLogin("googleplay", params);
        } else if (path.endsWith("/fire-login/api/abroad/getUserInfo")) {
            Account account = accountsByOpenId.get(params.get("openId"));
            if (account == null) {
                return error("2", "unknown openId");
            }
            JSONObject bindData = new JSONObject();
            bindData.put("facebookName", account.facebookName);
            bindData.put("googleplayName", account.googleplayName);
            return ok().fluentPut("nickname", account.nickname).fluentPut("bindData", bindData.toJSONString());
        } else if (path.endsWith("/fire-login/api/abroad/updateUserInfo")) {
            Account account = accountsByOpenId.get(params.get("openId"));
            if (account == null) {
                return error("2", "unknown openId");
            }
            if (params.containsKey("nickname")) {
                account.nickname = URLDecoder.decode(params.get("nickname"), "UTF-8");
            }
            return ok();
        } else if (path.endsWith("/fire-login/api/abroad/thirdBind")) {
            Account account = accountsByOpenId.get(params.get("openId"));
            if (account == null) {
                return error("2", "unknown openId");
            }
            String key = params.get("way") + ":" + params.get("thirdId");
            Account bound = accountsByThirdId.get(key);
            if (bound != null && bound != account) {
                return error("4", "this id is bound to another account");
            }
            accountsByThirdId.put(key, account);
            setThirdName(account, params.get("way"), params.get("thirdName"));
            return ok().fluentPut("nickname", account.nickname);
        } else if (path.endsWith("/fire-service/gmcc/customerService/abroad")) {
            List<JSONObject> res = new ArrayList<>();
            for (String key : String.valueOf(params.get("key")).split(",")) {
                if (SETTINGS.containsKey(key.trim())) {
                    res.add(new JSONObject().fluentPut("pramKey", key.trim()).fluentPut("value", SETTINGS.get(key.trim())));
                }
            }
            return ok().fluentPut("res", res);
        } else if (path.endsWith("/fire-login/api/abroad/getPackageIdAndroid")) {
            String language = JSON.parseObject(params.get("data")).getString("language");
            String packageId = PACKAGE_IDS.containsKey(language) ? PACKAGE_IDS.get(language) : DEFAULT_PACKAGE_ID;
            List<JSONObject> data = new ArrayList<>();
            data.add(new JSONObject().fluentPut("packageId", packageId));
            return ok().fluentPut("data", data);
        } else if (path.endsWith("/fire-3sdk/api/account/login")) {
            JSONObject data = JSON.parseObject(params.get("data"));
            Account account = accountsByOpenId.get(data.getString("openId"));
            if (account == null || !account.token.equals(data.getString("token"))) {
                return error("3", "invalid token");
            }
            return ok().fluentPut("uid", account.uid).fluentPut("uin", account.uin).fluentPut("token", account.token);
        } else if (path.contains("/fire-3sdk/payment/create/")) {
            String orderId = "SLG" + (++sequence);
            orders.put(orderId, params);
            return ok().fluentPut("orderId", orderId);
        } else if (path.contains("/fire-3sdk/payment/callback/payWay/google/")) {
            return new JSONObject().fluentPut("msg", orders.containsKey(params.get("orderId")) ? "SUCCESS" : "FAIL");
        }
        return null;
    }

    // Finds or makes the account of a Facebook or Google id; a new one gets a device uin of its own
    private JSONObject thirdLogin(String way, Map<String, String> params) {
        String thirdId = params.get("thirdId");
        if (thirdId == null || thirdId.isEmpty()) {
            return error("1", "thirdId is missing");
        }
        Account account = accountsByThirdId.get(way + ":" + thirdId);
        if (account == null) {
            String name = JSON.parseObject(params.get("data")).getString("name");
            account = newAccount(null, name);
            setThirdName(account, way, name);
            accountsByThirdId.put(way + ":" + thirdId, account);
        }
        return login(account);
    }

    private Account newAccount(String deviceUin, String nickname) {
        Account account = new Account();
        int number = ++sequence;
        account.openId = "open" + number;
        account.token = "token" + number + Long.toHexString(System.nanoTime());
        account.deviceUin = deviceUin != null ? deviceUin : "device" + number;
        account.uid = "uid" + number;
        account.uin = String.valueOf(number);
        account.nickname = nickname;
        accountsByOpenId.put(account.openId, account);
        accountsByDeviceUin.put(account.deviceUin, account);
        return account;
    }

    private static void setThirdName(Account account, String way, String name) {
        if ("facebook".equals(way)) {
            account.facebookName = name;
        } else {
            account.googleplayName = name;
        }
    }

    private static JSONObject login(Account account) {
        return ok().fluentPut("openId", account.openId).fluentPut("token", account.token)
                .fluentPut("deviceUin", account.deviceUin);
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("errorcode", "0");
    }

    private static JSONObject error(String code, String msg) {
        return new JSONObject().fluentPut("errorcode", code).fluentPut("msg", msg);
    }

    private static Map<String, String> parseJson(String body) {
        Map<String, String> params = new HashMap<>();
        JSONObject json = JSON.parseObject(body);
        for (String key : json.keySet()) {
            params.put(key, json.getString(key));
        }
        return params;
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }
}
