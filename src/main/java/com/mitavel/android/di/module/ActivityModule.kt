package com.mitavel.android.di.module

import android.app.Activity
import android.content.Context
import com.mitavel.android.di.annotation.ActivityContext
import com.mitavel.android.ui.activity.BaseActivity
import com.mitavel.android.ui.activity.CampaignDetailActivity
import com.mitavel.android.ui.activity.InterestActivity
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.activity.SplashActivity
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import dagger.Binds
import dagger.Module
import javax.inject.Named

/**
 * These bindings are visible only inside SplashActivity's subcomponent, because ActivityBuilder
 * installs this module there alone. Each activity is bound as a BaseActivity named after it, and
 * the activity context is unscoped, as that subcomponent has no scope of its own.
 */
@Module
interface ActivityModule {

    /**
     * Use case to be used here instead of contructor injection
     * Mostly done for contructor using [Activity] as a parameter
     *
     * @param activity context of the activity
     * @return a [Context] representing the [Activity]
     */
    @Binds
    @ActivityContext
    fun provideActivityContext(activity: Activity): Context

    @Binds
    @Named("SplashActivity")
    fun provideSplashActivity(splashActivity: SplashActivity): BaseActivity

    @Binds
    @Named("CampaignDetailActivity")
    fun provideCampaignDetailActivity(campaignDetailActivity: CampaignDetailActivity): BaseActivity

    @Binds
    @Named("MainActivity")
    fun provideMainActivity(mainActivity: MainActivity): BaseActivity

    @Binds
    @Named("SingleDiscussionActivity")
    fun provideSingleDiscussionActivity(singleDiscussionActivity: SingleDiscussionActivity): BaseActivity

    @Binds
    @Named("LoginActivity")
    fun provideLoginActivity(loginActivity: LoginActivity): BaseActivity

    @Binds
    @Named("StarBoxInfoActivity")
    fun provideStarBoxInfoActivity(starBoxInfoActivity: StarBoxInfoActivity): BaseActivity

    @Binds
    @Named("InterestActivity")
    fun provideInterestActivity(interestActivity: InterestActivity): BaseActivity

}
