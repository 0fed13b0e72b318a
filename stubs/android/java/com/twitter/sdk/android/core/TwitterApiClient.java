// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

import okhttp3.OkHttpClient;

/** The HTTP client API calls are made with, for a user session or as a guest (session null). */
public class TwitterApiClient {
    final TwitterSession session;
    final OkHttpClient client;

    public TwitterApiClient(TwitterSession session, OkHttpClient client) {
        this.session = session;
        this.client = client;
    }

    public TwitterApiClient(OkHttpClient client) {
        this(null, client);
    }
}
