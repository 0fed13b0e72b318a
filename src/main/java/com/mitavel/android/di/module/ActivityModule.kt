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
import javax.inject.Singleton

/**
 * These bindings are visible only inside SplashActivity's subcomponent, because ActivityBuilder
 * installs this module there alone.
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
    @Singleton
    @ActivityContext
    fun provideActivityContext(activity: Activity): Context

    @Binds
    fun provideSplashActivity(splashActivity: SplashActivity): BaseActivity

    @Binds
    fun provideCampaignDetailActivity(campaignDetailActivity: CampaignDetailActivity): BaseActivity

    @Binds
    fun provideMainActivity(mainActivity: MainActivity): BaseActivity

    @Binds
    fun provideSingleDiscussionActivity(singleDiscussionActivity: SingleDiscussionActivity): SingleDiscussionActivity

    @Binds
    fun provideLoginActivity(loginActivity: LoginActivity): BaseActivity

    @Binds
    fun provideStarBoxInfoActivity(starBoxInfoActivity: StarBoxInfoActivity): BaseActivity

    @Binds
    fun provideInterestActivity(interestActivity: InterestActivity): BaseActivity

}
