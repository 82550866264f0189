/*
 * Stand-in for the Facebook SDK (com.facebook): Facebook's app and servers that do its work are not
 * on this machine. Its login screen is answered through the activity result, see LoginManager.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
