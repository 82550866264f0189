/*
 * Starts the Facebook SDK and Firebase when the app process is created. Firebase is first
 * initialized from the app's own resources. If ActivityTools.getGoogleJson returns any entries, a
 * second FirebaseOptions set is built from four of its keys and passed to another initializeApp
 * call.
 */
package com.dormedor.slgsdk;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.dormedor.slgsdk.utils.ActivityTools;

import java.util.HashMap;

public class SlgApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        FirebaseApp.initializeApp(this);
        HashMap<String, String> mGoogleJson = ActivityTools.getGoogleJson(getApplicationContext());
        // An empty map skips the custom options, leaving only the default Firebase app from the
        // earlier call.
        if(!mGoogleJson.isEmpty()){
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(mGoogleJson.get("ApiKey"));
            builder.setApplicationId(mGoogleJson.get("ApplicationId"));
            builder.setDatabaseUrl(mGoogleJson.get("DatabaseUrl"));
            builder.setGcmSenderId(mGoogleJson.get("GcmSenderId"));
            FirebaseApp.initializeApp(getApplicationContext(), builder.build());
            Log.i("FirebaseAPP","初始化完成");
        }
    }
}
