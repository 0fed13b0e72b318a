// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the active session (persisted in SharedPreferences) and the registered API clients. */
public class TwitterCore {
    private static final String PREFS = "com.twitter.sdk.android:session";
    private static TwitterCore instance;

    private final Context context;
    private final SessionManager<TwitterSession> sessionManager = new PersistedSessionManager();
    private final ConcurrentHashMap<Long, TwitterApiClient> apiClients = new ConcurrentHashMap<>();
    private volatile TwitterApiClient guestClient;

    private TwitterCore(Context context) {
        this.context = context;
    }

    public static synchronized TwitterCore getInstance() {
        Twitter twitter = Twitter.getInstance();
        if (twitter == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        if (instance == null || instance.context != twitter.context) {
            instance = new TwitterCore(twitter.context);
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /**
     * This replaces any client already stored for the user id, while Twitter Kit's own TwitterCore
     * keeps the first client added for a session and ignores later ones.
     */
    public void addApiClient(TwitterSession session, TwitterApiClient client) {
        apiClients.put(session.getUserId(), client);
    }

    /**
     * This overwrites an earlier guest client, while Twitter Kit takes one only when no guest
     * client exists yet.
     */
    public void addGuestApiClient(TwitterApiClient client) {
        guestClient = client;
    }

    private final class PersistedSessionManager implements SessionManager<TwitterSession> {
        @Override
        public TwitterSession getActiveSession() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                return null;
            }
            return new TwitterSession(new TwitterAuthToken(token, prefs.getString("secret", null)),
                    prefs.getLong("user_id", 0L), prefs.getString("user_name", null));
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("token", session.getAuthToken().token)
                    .putString("secret", session.getAuthToken().secret)
                    .putLong("user_id", session.getUserId())
                    .putString("user_name", session.getUserName())
                    .apply();
        }
    }
}
