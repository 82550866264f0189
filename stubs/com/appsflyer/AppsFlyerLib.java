/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer): AppsFlyer's attribution servers are not on this
 * machine, so no conversion data arrives; events are logged here instead of sent.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void startTracking(Application application) {
        Log.i("AppsFlyer", "tracking started, dev key " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
    }
}
