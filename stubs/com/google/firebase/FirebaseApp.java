/*
 * Stand-in for Firebase (com.google.firebase): Google's servers that do its work are not on this
 * machine. It keeps the default app with the options it was last initialised with.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions.Builder().build());
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        defaultApp = new FirebaseApp(options);
        Log.i("FirebaseApp", "initialized with " + options);
        return defaultApp;
    }
}
