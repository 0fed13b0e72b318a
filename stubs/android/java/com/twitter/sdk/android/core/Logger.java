// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

/** Where the kit writes its log lines; priorities are android.util.Log levels. */
public interface Logger {
    void log(int priority, String tag, String message);
}
