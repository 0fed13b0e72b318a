/*
 * Sets up process-wide services when the app starts: OneSignal push handling, where tapping a
 * notification opens MainActivity, then the Twitter SDK with keys read from string resources, then
 * the pretty-print Logger tagged with the app name, then Ext, and finally the Dagger graph. The
 * graph is built last and injects dispatchingAndroidInjector into this object, and androidInjector
 * hands that injector to activities and fragments that ask to be injected.
 */
package com.mitavel.android.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.onesignal.OneSignal
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.mitavel.android.R
import com.mitavel.android.di.component.DaggerApplicationComponent
import com.mitavel.android.extention.Ext
import com.mitavel.android.ui.activity.MainActivity
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class StarboxApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()

        //One signal push notification
        val application = this
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .disableGmsMissingPrompt(true)
                .setNotificationOpenedHandler { result ->
                    val intent = Intent(application, MainActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the
                    // activities above it, instead of stacking a new copy. NEW_TASK is required
                    // because the start comes from the Application context, not from an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    // The opened screen can read this extra to learn that a notification tap
                    // launched it.
                    intent.putExtra("from", "notification")
                    application.startActivity(intent)
                }
                .init()



        //Initialize the Config
        Twitter.initialize(TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(TwitterAuthConfig(resources.getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                        resources.getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET)))
                .debug(true)
                .build())

        //For Logger
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false) // Whether to show thread info or not
                .tag(getString(R.string.app_name)) // Global tag for every log
                .build()

        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
        Ext.with(this)


        configureDependencyInjection()
    }

    /**
     * This is valid only after configureDependencyInjection has run at the end of onCreate; before
     * that, reading the lateinit field throws UninitializedPropertyAccessException.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return dispatchingAndroidInjector
    }

    // region Apply Dependency Injection
    private fun configureDependencyInjection() {
        // The component is not kept in a field; it stays reachable only through the objects it
        // injected.
        DaggerApplicationComponent.builder()
                .application(this)
                .build()
                .inject(this)
    }
    // endregion
}
