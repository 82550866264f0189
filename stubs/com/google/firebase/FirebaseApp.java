/*
 * Stand-in for Firebase (com.google.firebase): Google's servers that do its work are not on this
 * machine. Each initialisation logs the options it was given.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions.Builder().build());
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        Log.i("FirebaseApp", "initialized with " + options);
        return new FirebaseApp();
    }
}
