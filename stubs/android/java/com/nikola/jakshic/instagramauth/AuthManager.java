// Stand-in for the instagramauth library (com.nikola.jakshic.instagramauth), written for this project; not the vendor's code.
package com.nikola.jakshic.instagramauth;

import android.content.Intent;
import android.util.Log;

/**
 * The app signs in to Instagram through its own WebView and starts no login through this manager,
 * so no activity result is ever addressed to it: every result is passed over.
 */
public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AuthManager", "no Instagram login pending, result " + requestCode + " passed over");
    }
}
