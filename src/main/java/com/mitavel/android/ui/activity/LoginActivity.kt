/*
 * Hosts the login flow: after dagger-android injection it inflates the layout, records a Login
 * screen visit and places LoginOptionFragment into frameLayout. It implements HasAndroidInjector
 * so that fragments hosted here can be injected. Back handling is overridden so that the last
 * back-stack entry closes the activity.
 */
package com.mitavel.android.ui.activity

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitavel.android.R
import com.mitavel.android.extention.replaceFragment
import com.mitavel.android.ui.fragment.LoginOptionFragment
import com.mitavel.android.utils.AppUtil
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class LoginActivity : BaseActivity(), HasAndroidInjector {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    /**
     * Fragments attached to this activity get their injector from it through this method.
     */
    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)
        setContentView(R.layout.activity_login)

        AppUtil.analyticsScreenEvent(this, "screen_visit", "Login")
        supportFragmentManager.replaceFragment(LoginOptionFragment(), R.id.frameLayout)
    }

    override fun onBackPressed() {
        // With exactly one back-stack entry, back finishes the activity rather than popping that
        // entry.
        if (this.supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
