// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

import android.util.Log;

/** Writes to logcat every line at or above the given android.util.Log level. */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (priority >= logLevel) {
            Log.println(priority, tag, message);
        }
    }
}
