// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Signs in the install's local account as if the user approved at once: authorize() answers on
 * the main thread with a new session (fresh token), which becomes the active session. The account
 * (user id, user name) is made once per install and kept in SharedPreferences.
 */
public class TwitterAuthClient {
    /** Request code of the sign-in screen; its activity result finishes a pending sign-in at once. */
    public static final int AUTH_REQUEST_CODE = 140;
    private static final String ACCOUNT_PREFS = "com.twitter.sdk.android:account";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingAuthorization;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterCore core;
        try {
            core = TwitterCore.getInstance();
        } catch (IllegalStateException e) {
            callback.failure(new TwitterException(e.getMessage()));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize without a running activity"));
            return;
        }
        final Context context = activity.getApplicationContext();
        pendingAuthorization = new Runnable() {
            @Override
            public void run() {
                pendingAuthorization = null;
                TwitterSession session = newSession(context);
                core.getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        };
        mainHandler.post(pendingAuthorization);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Runnable pending = pendingAuthorization;
        if (requestCode == AUTH_REQUEST_CODE && pending != null) {
            mainHandler.removeCallbacks(pending);
            pending.run();
        }
    }

    /** Answers with the account's email address, made from its user name. */
    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        if (session == null || session.getUserName() == null) {
            callback.failure(new TwitterException("No signed-in session to ask the email of"));
            return;
        }
        final String email = session.getUserName().toLowerCase() + "@twitter.example";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(email));
            }
        });
    }

    private static TwitterSession newSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
        long userId = prefs.getLong("user_id", 0L);
        if (userId == 0L) {
            userId = (new SecureRandom().nextLong() >>> 1) | 1L;
            prefs.edit().putLong("user_id", userId).apply();
        }
        String userName = "influencer" + (userId % 100000L);
        TwitterAuthToken token = new TwitterAuthToken(
                UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", ""));
        Log.d("TwitterAuthClient", "authorized @" + userName);
        return new TwitterSession(token, userId, userName);
    }
}
