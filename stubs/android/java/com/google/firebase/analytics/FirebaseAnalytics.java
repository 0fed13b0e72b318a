// Stand-in for Firebase Analytics (com.google.firebase.analytics), written for this project; not the vendor's code.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Logs each analytics event to logcat instead of sending it. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", packageName + " event " + name + " " + params);
    }
}
