/*
 * Registers an injector subcomponent for each listed activity with the application component, so
 * each of these activities can ask dagger-android to inject it. Only SplashActivity's subcomponent
 * installs ActivityModule and FragmentBuilder.
 */
package com.mitavel.android.di.builder

import com.mitavel.android.di.module.ActivityModule
import com.mitavel.android.ui.activity.CampaignDetailActivity
import com.mitavel.android.ui.activity.InterestActivity
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.activity.SplashActivity
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilder {

    // region Activity
    @ContributesAndroidInjector(modules = [ActivityModule::class, FragmentBuilder::class])
    abstract fun onSplashActivity(): SplashActivity

    /**
     * From here on no modules are listed, so these activities see only application-component
     * bindings, such as ViewModelProvider.Factory, and not ActivityModule's named BaseActivity
     * bindings.
     */
    @ContributesAndroidInjector
    abstract fun onMainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun onCampaignDetailActivity(): CampaignDetailActivity

    @ContributesAndroidInjector
    abstract fun onSingleDiscussionActivity(): SingleDiscussionActivity

    @ContributesAndroidInjector
    abstract fun onLoginActivity(): LoginActivity

    @ContributesAndroidInjector
    abstract fun onStarBoxInfoActivity(): StarBoxInfoActivity

    @ContributesAndroidInjector
    abstract fun onInterestsActivity(): InterestActivity

}
// endregion
