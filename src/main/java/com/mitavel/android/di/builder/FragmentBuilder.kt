/*
 * Registers an injector subcomponent for each listed fragment; ApplicationComponent installs this
 * module, and SplashActivity's subcomponent installs it again. When a fragment is injected,
 * dagger-android uses the nearest HasAndroidInjector among its parent fragment, activity and
 * application, so which copy serves a fragment depends on where it is hosted.
 */
package com.mitavel.android.di.builder

import com.mitavel.android.ui.fragment.ActivityFragment
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.ForgotPasswordFragment
import com.mitavel.android.ui.fragment.InboxFragment
import com.mitavel.android.ui.fragment.LoginFragment
import com.mitavel.android.ui.fragment.LoginOptionFragment
import com.mitavel.android.ui.fragment.MyCampaignFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentBuilder {
    // region Fragment
    @ContributesAndroidInjector
    abstract fun contributeLoginOptionFragment(): LoginOptionFragment

    /**
     * None of these declare modules, so each fragment gets only the bindings of the component
     * whose injector found it.
     */
    @ContributesAndroidInjector
    abstract fun contributeProfileFragment(): ProfileFragment

    @ContributesAndroidInjector
    abstract fun contributeCampaignFragment(): CampaignFragment

    @ContributesAndroidInjector
    abstract fun contributeLoginFragment(): LoginFragment

    @ContributesAndroidInjector
    abstract fun contributeForgotPasswordFragment(): ForgotPasswordFragment

    @ContributesAndroidInjector
    abstract fun contributeMyCampaignFragment(): MyCampaignFragment

    @ContributesAndroidInjector
    abstract fun contributeInboxFragment(): InboxFragment

    @ContributesAndroidInjector
    abstract fun contributeActivityFragment(): ActivityFragment
    // endregion
}
