/*
 * Routes the app launch. A user not marked as logged in goes straight to LoginActivity. A
 * logged-in user gets a three-second splash on the first three launches and goes directly to
 * MainActivity after that. The launch count is kept in preferences under PREF_SPLASH_COUNT, and
 * the delayed route runs through mRunnable posted on mDelayHandler, which onDestroy cancels.
 */
package com.mitavel.android.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.mitavel.android.R
import com.mitavel.android.utils.AppUtil
import dagger.android.AndroidInjection

class SplashActivity : BaseActivity() {

    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000


    /**
     * Re-reads the login flag when the delay ends, and skips all navigation if the activity is
     * already finishing.
     */
    private val mRunnable: Runnable = Runnable {
        if (!isFinishing) {

            if (prefsHelper.get("isLogedin", false)) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()

            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AndroidInjection.inject(this)
        AppUtil.analyticsScreenEvent(this, "screen_visit", "Splash")
        var splashCount = prefsHelper.get("PREF_SPLASH_COUNT", 0)


        val from = intent.getStringExtra("from")
        if (!isFinishing) {
            if (prefsHelper.get("isLogedin", false)) {

                // The delayed splash is shown only for the first few launches
                if (splashCount < 3) {
                    prefsHelper.set("PREF_SPLASH_COUNT", ++splashCount)
                    mDelayHandler = Handler()
                    mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)

                } else {

                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }

            } else {

                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            }
        }


    }

    public override fun onDestroy() {

        // Removing the pending runnable keeps it from starting another activity after this one is
        // destroyed.
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }
}
