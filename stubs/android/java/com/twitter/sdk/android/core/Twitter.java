// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

/** Holds the configuration the kit was started with; only the first initialize call counts. */
public final class Twitter {
    static final String TAG = "Twitter";
    private static Twitter instance;

    final Context context;
    final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.context = config.context;
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (instance == null) {
            instance = new Twitter(config);
            instance.log(Log.DEBUG, "initialized, debug " + config.debug);
        }
    }

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    static synchronized Twitter getInstance() {
        return instance;
    }

    void log(int priority, String message) {
        if (config.debug && config.logger != null) {
            config.logger.log(priority, TAG, message);
        }
    }
}
