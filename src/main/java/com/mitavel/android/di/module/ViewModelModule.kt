package com.mitavel.android.di.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mitavel.android.di.annotation.ViewModelKey
import com.mitavel.android.di.factory.ViewModelFactory
import com.mitavel.android.ui.viewmodel.ApplicationDataViewModel
import com.mitavel.android.ui.viewmodel.CampaignDetailViewModel
import com.mitavel.android.ui.viewmodel.ChatViewModel
import com.mitavel.android.ui.viewmodel.InterestDataViewModel
import com.mitavel.android.ui.viewmodel.LoginViewModel
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * The Key should ahve the to the VIewModel with Binding of Interface
 */
@Module
abstract class ViewModelModule {

    /**
     * Bind a view model with its corresponding [ViewModel].
     * Type should state the class of the [ViewModel]
     * @param loginViewModel representing the corresponding ViewModel
     * @return [ViewModel] class binded to this map that can used to resolve a viewModel
     */
    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(loginViewModel: LoginViewModel): ViewModel

    /**
     * Each key must name the parameter's own class, since ViewModelFactory looks up the requested
     * class. A ViewModel missing here makes the factory throw IllegalArgumentException. Two
     * bindings with the same key fail the build.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CampaignDetailViewModel::class)
    abstract fun bindCampaignDetailViewModel(campaignDetailViewModel: CampaignDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(profileViewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ApplicationDataViewModel::class)
    abstract fun bindApplicationDataViewModel(applicationDataViewModel: ApplicationDataViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(InterestDataViewModel::class)
    abstract fun bindInterestDataViewModel(interestDataViewModel: InterestDataViewModel): ViewModel

    /**
     * Values reach ViewModelFactory as Providers. Each request calls its provider instead of
     * reusing one instance made at injection time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ChatViewModel::class)
    abstract fun bindChatViewModel(chatViewModel: ChatViewModel) : ViewModel

    /**
     * Bind [ViewModelFactory] as the [ViewModelProvider.Factory]
     */

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
