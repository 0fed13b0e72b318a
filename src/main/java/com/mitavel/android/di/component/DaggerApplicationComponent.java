/*
 * Builds and holds the app's Dagger object graph. A builder takes the Application, creates the
 * network, scheduler and common modules, and the component turns them into providers, all wired
 * once in initialize. Network objects chain from an auth interceptor, through an OkHttpClient and
 * Moshi, into one Retrofit that feeds each API service. Those services and a shared scheduler
 * provider feed six view-model providers, which are collected into a class-keyed map behind one
 * ViewModelFactory. Injecting the application hands it a dispatching injector whose map routes
 * seven activity and eight fragment classes to nested subcomponent factories. Each subcomponent's
 * inject sets the screen's prefs helper and, where the screen takes them, the ViewModelFactory or
 * a dispatching injector.
 */
package com.mitavel.android.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.squareup.moshi.Moshi;
import com.mitavel.android.api.interceptor.AuthInterceptor;
import com.mitavel.android.api.services.ApplicationDataApiServices;
import com.mitavel.android.api.services.CampaignDetailApiServices;
import com.mitavel.android.api.services.ChatApiServices;
import com.mitavel.android.api.services.GetInterestApiServices;
import com.mitavel.android.api.services.LoginApiServices;
import com.mitavel.android.api.services.ProfileApiServices;
import com.mitavel.android.app.StarboxApplication;
import com.mitavel.android.app.StarboxApplication_MembersInjector;
import com.mitavel.android.di.builder.ActivityBuilder_OnCampaignDetailActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnInterestsActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnLoginActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnMainActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnSingleDiscussionActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnSplashActivity;
import com.mitavel.android.di.builder.ActivityBuilder_OnStarBoxInfoActivity;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeActivityFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeCampaignFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeForgotPasswordFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeInboxFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeLoginFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeLoginOptionFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeMyCampaignFragment;
import com.mitavel.android.di.builder.FragmentBuilder_ContributeProfileFragment;
import com.mitavel.android.di.factory.ViewModelFactory;
import com.mitavel.android.di.factory.ViewModelFactory_Factory;
import com.mitavel.android.di.module.ComonModule;
import com.mitavel.android.di.module.ComonModule_ProvideSharedPrefsFactory;
import com.mitavel.android.di.module.NetworkModule;
import com.mitavel.android.di.module.NetworkModule_CampaignDetailApiServicesFactory;
import com.mitavel.android.di.module.NetworkModule_GetApplicationDataFactory;
import com.mitavel.android.di.module.NetworkModule_GetChatFactory;
import com.mitavel.android.di.module.NetworkModule_GetInterestFactory;
import com.mitavel.android.di.module.NetworkModule_LoginApiServicesFactory;
import com.mitavel.android.di.module.NetworkModule_ProfileApiServicesFactory;
import com.mitavel.android.di.module.NetworkModule_ProvideAuthInterceptorFactory;
import com.mitavel.android.di.module.NetworkModule_ProvideInterceptorFactory;
import com.mitavel.android.di.module.NetworkModule_ProvideMoshi$app_releaseFactory;
import com.mitavel.android.di.module.NetworkModule_RetrofitFactory;
import com.mitavel.android.di.module.SchedulerModule;
import com.mitavel.android.di.module.SchedulerModule_ProvideSchedulerProviderFactory;
import com.mitavel.android.ui.activity.BaseActivity_MembersInjector;
import com.mitavel.android.ui.activity.CampaignDetailActivity;
import com.mitavel.android.ui.activity.CampaignDetailActivity_MembersInjector;
import com.mitavel.android.ui.activity.InterestActivity;
import com.mitavel.android.ui.activity.InterestActivity_MembersInjector;
import com.mitavel.android.ui.activity.LoginActivity;
import com.mitavel.android.ui.activity.LoginActivity_MembersInjector;
import com.mitavel.android.ui.activity.MainActivity;
import com.mitavel.android.ui.activity.MainActivity_MembersInjector;
import com.mitavel.android.ui.activity.SingleDiscussionActivity;
import com.mitavel.android.ui.activity.SingleDiscussionActivity_MembersInjector;
import com.mitavel.android.ui.activity.SplashActivity;
import com.mitavel.android.ui.activity.StarBoxInfoActivity;
import com.mitavel.android.ui.fragment.ActivityFragment;
import com.mitavel.android.ui.fragment.ActivityFragment_MembersInjector;
import com.mitavel.android.ui.fragment.BaseFragment_MembersInjector;
import com.mitavel.android.ui.fragment.CampaignFragment;
import com.mitavel.android.ui.fragment.CampaignFragment_MembersInjector;
import com.mitavel.android.ui.fragment.ForgotPasswordFragment;
import com.mitavel.android.ui.fragment.ForgotPasswordFragment_MembersInjector;
import com.mitavel.android.ui.fragment.InboxFragment;
import com.mitavel.android.ui.fragment.InboxFragment_MembersInjector;
import com.mitavel.android.ui.fragment.LoginFragment;
import com.mitavel.android.ui.fragment.LoginFragment_MembersInjector;
import com.mitavel.android.ui.fragment.LoginOptionFragment;
import com.mitavel.android.ui.fragment.LoginOptionFragment_MembersInjector;
import com.mitavel.android.ui.fragment.MyCampaignFragment;
import com.mitavel.android.ui.fragment.MyCampaignFragment_MembersInjector;
import com.mitavel.android.ui.fragment.ProfileFragment;
import com.mitavel.android.ui.fragment.ProfileFragment_MembersInjector;
import com.mitavel.android.ui.viewmodel.ApplicationDataViewModel;
import com.mitavel.android.ui.viewmodel.ApplicationDataViewModel_Factory;
import com.mitavel.android.ui.viewmodel.CampaignDetailViewModel;
import com.mitavel.android.ui.viewmodel.CampaignDetailViewModel_Factory;
import com.mitavel.android.ui.viewmodel.ChatViewModel;
import com.mitavel.android.ui.viewmodel.ChatViewModel_Factory;
import com.mitavel.android.ui.viewmodel.InterestDataViewModel;
import com.mitavel.android.ui.viewmodel.InterestDataViewModel_Factory;
import com.mitavel.android.ui.viewmodel.LoginViewModel;
import com.mitavel.android.ui.viewmodel.LoginViewModel_Factory;
import com.mitavel.android.ui.viewmodel.ProfileViewModel;
import com.mitavel.android.ui.viewmodel.ProfileViewModel_Factory;
import com.mitavel.android.utils.helper.SharedPrefsHelper;
import com.mitavel.android.utils.rx.SchedulerProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Instances come only from builder(), because the constructor is private. Each component owns its
 * own providers, so two components built from the same Application would hold separate cached
 * Retrofit, interceptor and ViewModelFactory instances.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept as a field, unlike the other modules, because sharedPreferences() calls into it on every
   * request rather than only during initialize.
   */
  private final ComonModule comonModule;

  /**
   * Wraps the Application given to the builder. DoubleCheck memoizes it, so every get() returns
   * that same Application, which serves as the Context for shared preferences.
   */
  private Provider<Context> provideAppContextProvider;

  /**
   * Cached single AuthInterceptor. The OkHttpClient factory and the login and profile view-model
   * factories all receive this same provider, so they all draw one instance.
   */
  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  /**
   * Cached OkHttpClient, which the network module builds from the auth interceptor provider.
   */
  private Provider<OkHttpClient> provideInterceptorProvider;

  private Provider<Moshi> provideMoshi$app_releaseProvider;

  /**
   * Cached Retrofit built from the cached OkHttpClient and Moshi. All six API service providers
   * below are created from this one provider, so they share a single Retrofit per component.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * API service providers are wrapped in DoubleCheck, so the first get() creates the service from
   * Retrofit and later calls return that same object.
   */
  private Provider<LoginApiServices> loginApiServicesProvider;

  /**
   * Cached SchedulerProvider that is passed to all six view-model factories.
   */
  private Provider<SchedulerProvider> provideSchedulerProvider;

  /**
   * View-model providers are not wrapped in DoubleCheck, so each get() constructs a fresh view
   * model around the shared, cached services.
   */
  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<ProfileApiServices> profileApiServicesProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<CampaignDetailApiServices> campaignDetailApiServicesProvider;

  private Provider<CampaignDetailViewModel> campaignDetailViewModelProvider;

  private Provider<ApplicationDataApiServices> getApplicationDataProvider;

  private Provider<ApplicationDataViewModel> applicationDataViewModelProvider;

  private Provider<GetInterestApiServices> getInterestProvider;

  private Provider<InterestDataViewModel> interestDataViewModelProvider;

  private Provider<ChatApiServices> getChatProvider;

  private Provider<ChatViewModel> chatViewModelProvider;

  /**
   * Provides a six-entry map from view-model class to that class's unscoped provider. The map
   * holds providers, not instances, so looking up a class and calling get() builds a new view
   * model each time.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Cached ViewModelFactory built over the view-model map. Every activity and fragment that takes
   * a factory receives this same object.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Plain instance provider for the builder's Application. It is assigned inside the statement
   * that sets the context provider in initialize.
   */
  private Provider<Application> applicationProvider;

  /**
   * Each subcomponent factory provider returns a new factory on every get(). These providers are
   * the values of the class-keyed injector map built in
   * mapOfClassOfAndProviderOfAndroidInjectorFactoryOf.
   */
  private Provider<ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent.Factory>
      splashActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnMainActivity.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent.Factory>
      loginActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent.Factory>
      campaignDetailActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent.Factory>
      starBoxInfoActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent.Factory>
      interestActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent.Factory>
      singleDiscussionActivitySubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent.Factory>
      loginFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent.Factory>
      forgotPasswordFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent.Factory>
      loginOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent.Factory>
      campaignFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent.Factory>
      profileFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent.Factory>
      myCampaignFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent.Factory>
      inboxFragmentSubcomponentFactoryProvider;

  private Provider<FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent.Factory>
      activityFragmentSubcomponentFactoryProvider;

  /**
   * Stores only ComonModule. The network and scheduler modules go straight to initialize and are
   * not kept as fields of this class.
   */
  private DaggerApplicationComponent(
      NetworkModule networkModuleParam,
      SchedulerModule schedulerModuleParam,
      ComonModule comonModuleParam,
      Application applicationParam) {
    this.comonModule = comonModuleParam;
    initialize(networkModuleParam, schedulerModuleParam, comonModuleParam, applicationParam);
  }

  /**
   * Entry point for creating the component: callers must set application(...) before build(), or
   * build() throws.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new fifteen-entry map on every call: seven activity classes and eight fragment
   * classes, each mapped to its subcomponent factory provider. The raw Provider casts let
   * providers of specific factory types sit under the shared AndroidInjector.Factory value type.
   * The dispatcher throws IllegalArgumentException when asked to inject a class absent from this
   * map, so a new screen needs an entry here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder
        .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(15)
        .put(SplashActivity.class, (Provider) splashActivitySubcomponentFactoryProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider)
        .put(
            CampaignDetailActivity.class,
            (Provider) campaignDetailActivitySubcomponentFactoryProvider)
        .put(
            StarBoxInfoActivity.class, (Provider) starBoxInfoActivitySubcomponentFactoryProvider)
        .put(InterestActivity.class, (Provider) interestActivitySubcomponentFactoryProvider)
        .put(
            SingleDiscussionActivity.class,
            (Provider) singleDiscussionActivitySubcomponentFactoryProvider)
        .put(LoginFragment.class, (Provider) loginFragmentSubcomponentFactoryProvider)
        .put(
            ForgotPasswordFragment.class,
            (Provider) forgotPasswordFragmentSubcomponentFactoryProvider)
        .put(LoginOptionFragment.class, (Provider) loginOptionFragmentSubcomponentFactoryProvider)
        .put(CampaignFragment.class, (Provider) campaignFragmentSubcomponentFactoryProvider)
        .put(ProfileFragment.class, (Provider) profileFragmentSubcomponentFactoryProvider)
        .put(MyCampaignFragment.class, (Provider) myCampaignFragmentSubcomponentFactoryProvider)
        .put(InboxFragment.class, (Provider) inboxFragmentSubcomponentFactoryProvider)
        .put(ActivityFragment.class, (Provider) activityFragmentSubcomponentFactoryProvider)
        .build();
  }

  /**
   * Wraps the class-keyed map, plus an empty map for string keys, in a new
   * DispatchingAndroidInjector. Each application or activity that takes one gets its own
   * dispatcher, but all of them share the same factory providers.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  /**
   * Asks ComonModule for SharedPreferences on every call, using the cached Application as the
   * Context. Nothing in this class caches the result.
   */
  private SharedPreferences sharedPreferences() {
    return ComonModule_ProvideSharedPrefsFactory
        .provideSharedPrefs(comonModule, provideAppContextProvider.get());
  }

  /**
   * Order matters here: each factory stores the provider objects it is handed at create time. A
   * provider must therefore be assigned before any statement that passes it on. Moving, for
   * example, the retrofitProvider assignment below the API service statements would hand those
   * factories a null field. The subcomponent factory providers come first, and they read no other
   * fields until injection time.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final NetworkModule networkModuleParam,
      final SchedulerModule schedulerModuleParam,
      final ComonModule comonModuleParam,
      final Application applicationParam) {
    // Each anonymous provider builds a new factory on get(). The factories are inner classes, so
    // they read this component's fields, such as viewModelFactoryProvider, only when they inject.
    this.splashActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent.Factory get() {
        return new SplashActivitySubcomponentFactory();
      }
    };
    this.mainActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnMainActivity.MainActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnMainActivity.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.loginActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.campaignDetailActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent.Factory get(
          ) {
        return new CampaignDetailActivitySubcomponentFactory();
      }
    };
    this.starBoxInfoActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent.Factory get() {
        return new StarBoxInfoActivitySubcomponentFactory();
      }
    };
    this.interestActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent.Factory get() {
        return new InterestActivitySubcomponentFactory();
      }
    };
    this.singleDiscussionActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent.Factory get(
          ) {
        return new SingleDiscussionActivitySubcomponentFactory();
      }
    };
    this.loginFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent.Factory get() {
        return new LoginFragmentSubcomponentFactory();
      }
    };
    this.forgotPasswordFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent.Factory get(
          ) {
        return new ForgotPasswordFragmentSubcomponentFactory();
      }
    };
    this.loginOptionFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent.Factory get(
          ) {
        return new LoginOptionFragmentSubcomponentFactory();
      }
    };
    this.campaignFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent.Factory get() {
        return new CampaignFragmentSubcomponentFactory();
      }
    };
    this.profileFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent.Factory get() {
        return new ProfileFragmentSubcomponentFactory();
      }
    };
    this.myCampaignFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent.Factory get(
          ) {
        return new MyCampaignFragmentSubcomponentFactory();
      }
    };
    this.inboxFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent.Factory get() {
        return new InboxFragmentSubcomponentFactory();
      }
    };
    this.activityFragmentSubcomponentFactoryProvider =
        new Provider<FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent.Factory get() {
        return new ActivityFragmentSubcomponentFactory();
      }
    };
    // Sets applicationProvider and wraps the same InstanceFactory in DoubleCheck in one statement.
    // The raw cast lets a Provider<Application> serve as the Provider<Context>.
    this.provideAppContextProvider = DoubleCheck.provider((Provider) (applicationProvider = InstanceFactory.create(applicationParam)));
    // The AuthInterceptor provider is assigned first because the OkHttpClient factory in the next
    // statement takes it.
    this.provideAuthInterceptorProvider =
        DoubleCheck.provider(NetworkModule_ProvideAuthInterceptorFactory.create(networkModuleParam));
    this.provideInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideInterceptorFactory.create(
                networkModuleParam, provideAuthInterceptorProvider));
    // Cached Moshi provider. The raw cast adapts the factory's declared type to Provider<Moshi>,
    // and Retrofit on the next statement needs this provider already set.
    this.provideMoshi$app_releaseProvider =
        DoubleCheck.provider((Provider) NetworkModule_ProvideMoshi$app_releaseFactory.create(networkModuleParam));
    // Needs both the OkHttpClient and Moshi providers assigned above. Every API service statement
    // below depends on this provider.
    this.retrofitProvider =
        DoubleCheck.provider(
            NetworkModule_RetrofitFactory.create(
                networkModuleParam, provideInterceptorProvider, provideMoshi$app_releaseProvider));
    this.loginApiServicesProvider =
        DoubleCheck.provider(
            NetworkModule_LoginApiServicesFactory.create(networkModuleParam, retrofitProvider));
    // Must be set before the first view-model factory, because all six view-model factories take
    // it.
    this.provideSchedulerProvider =
        DoubleCheck.provider((Provider) SchedulerModule_ProvideSchedulerProviderFactory.create(schedulerModuleParam));
    // Left unscoped so each lookup yields a new LoginViewModel. The API service, interceptor and
    // scheduler provider it receives stay shared.
    this.loginViewModelProvider =
        LoginViewModel_Factory.create(
            loginApiServicesProvider, provideAuthInterceptorProvider, provideSchedulerProvider);
    this.profileApiServicesProvider =
        DoubleCheck.provider(
            NetworkModule_ProfileApiServicesFactory.create(networkModuleParam, retrofitProvider));
    // Like login, the profile view model also receives the shared auth interceptor provider. The
    // other four view models below take only their service and the scheduler provider.
    this.profileViewModelProvider =
        ProfileViewModel_Factory.create(
            profileApiServicesProvider, provideAuthInterceptorProvider, provideSchedulerProvider);
    this.campaignDetailApiServicesProvider =
        DoubleCheck.provider(
            NetworkModule_CampaignDetailApiServicesFactory.create(
                networkModuleParam, retrofitProvider));
    // Built only after both its campaign detail service and the scheduler provider exist,
    // following the dependency order in initialize.
    this.campaignDetailViewModelProvider =
        CampaignDetailViewModel_Factory.create(
            campaignDetailApiServicesProvider, provideSchedulerProvider);
    this.getApplicationDataProvider =
        DoubleCheck.provider(
            NetworkModule_GetApplicationDataFactory.create(networkModuleParam, retrofitProvider));
    this.applicationDataViewModelProvider =
        ApplicationDataViewModel_Factory.create(getApplicationDataProvider, provideSchedulerProvider);
    // The interest and chat services use the same Retrofit provider as the others. The raw casts
    // only adapt their factories' declared types.
    this.getInterestProvider =
        DoubleCheck.provider((Provider) NetworkModule_GetInterestFactory.create(networkModuleParam, retrofitProvider));
    this.interestDataViewModelProvider =
        InterestDataViewModel_Factory.create(getInterestProvider, provideSchedulerProvider);
    this.getChatProvider =
        DoubleCheck.provider((Provider) NetworkModule_GetChatFactory.create(networkModuleParam, retrofitProvider));
    this.chatViewModelProvider = ChatViewModel_Factory.create(getChatProvider, provideSchedulerProvider);
    // The capacity of 6 matches the six puts, and the raw casts adapt each typed provider to
    // Provider<ViewModel>. This comes after all view-model statements because every entry must
    // already be assigned when the map is built.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>,ViewModel>builder(6)
            .put(LoginViewModel.class, (Provider) loginViewModelProvider)
            .put(ProfileViewModel.class, (Provider) profileViewModelProvider)
            .put(CampaignDetailViewModel.class, (Provider) campaignDetailViewModelProvider)
            .put(ApplicationDataViewModel.class, (Provider) applicationDataViewModelProvider)
            .put(InterestDataViewModel.class, (Provider) interestDataViewModelProvider)
            .put(ChatViewModel.class, (Provider) chatViewModelProvider)
            .build();
    // Cached, so every screen shares one ViewModelFactory. It receives the map provider, and the
    // view models behind that map stay unscoped.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(
                (Provider) mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Implements the component's injection method for the application by delegating to the private
   * member-injection helper.
   */
  @Override
  public void inject(StarboxApplication starboxApplication) {
    injectStarboxApplication(starboxApplication);
  }

  /**
   * Returns a new SharedPrefsHelper on every call, each built around SharedPreferences fetched
   * from ComonModule. Each subcomponent calls this once for every screen it injects, so no two
   * screens share a helper object.
   */
  @Override
  public SharedPrefsHelper getSharedPrefsHelper() {
    return new SharedPrefsHelper(sharedPreferences());
  }

  /**
   * Gives the application its own DispatchingAndroidInjector built from the fifteen-entry map. The
   * method returns the instance it filled.
   */
  private StarboxApplication injectStarboxApplication(StarboxApplication instance) {
    StarboxApplication_MembersInjector.injectDispatchingAndroidInjector(
            instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Collects the one required input. Modules cannot be supplied and are always created with their
   * no-argument constructors in build().
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // Rejects null immediately with a NullPointerException, before build() is reached.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException if application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() makes fresh module instances and a new component, so the DoubleCheck caches
      // belong to that one component.
      return new DaggerApplicationComponent(new NetworkModule(), new SchedulerModule(), new ComonModule(), application);
    }
  }

  /**
   * Each nested factory follows the same pattern: null-check the screen instance, then wrap it in
   * a subcomponent. The dispatcher calls create and then inject on the result for each
   * SplashActivity it handles.
   */
  private final class SplashActivitySubcomponentFactory implements ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent create(SplashActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new SplashActivitySubcomponentImpl(arg0);
    }
  }

  private final class SplashActivitySubcomponentImpl implements ActivityBuilder_OnSplashActivity.SplashActivitySubcomponent {
    /**
     * The constructor argument is not stored, because inject receives the same instance again.
     */
    private SplashActivitySubcomponentImpl(SplashActivity arg0) {}


    @Override
    public void inject(SplashActivity arg0) {
      injectSplashActivity(arg0);
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      // The splash screen gets only the BaseActivity prefs helper, freshly built for this call.
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      return instance;
    }
  }

  /**
   * Reached through mainActivitySubcomponentFactoryProvider when the dispatcher is asked to inject
   * a MainActivity.
   */
  private final class MainActivitySubcomponentFactory implements ActivityBuilder_OnMainActivity.MainActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnMainActivity.MainActivitySubcomponent create(MainActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new MainActivitySubcomponentImpl(arg0);
    }
  }

  private final class MainActivitySubcomponentImpl implements ActivityBuilder_OnMainActivity.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity arg0) {}


    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    /**
     * MainActivity receives all three members any activity here can take: the prefs helper, its
     * own DispatchingAndroidInjector and the shared ViewModelFactory.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      // A fresh dispatcher over the same fifteen class entries, so objects this activity injects
      // are routed to the same subcomponent factories.
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // The get() on the cached provider returns the same ViewModelFactory every screen receives.
      MainActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * The null check runs before any subcomponent exists, so a null LoginActivity fails at create
   * rather than at inject.
   */
  private final class LoginActivitySubcomponentFactory implements ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent create(LoginActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new LoginActivitySubcomponentImpl(arg0);
    }
  }

  private final class LoginActivitySubcomponentImpl implements ActivityBuilder_OnLoginActivity.LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity arg0) {}


    @Override
    public void inject(LoginActivity arg0) {
      injectLoginActivity(arg0);
    }

    /**
     * LoginActivity gets the prefs helper and its own dispatcher, but no ViewModelFactory.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      LoginActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Used for CampaignDetailActivity lookups in the dispatcher's class map.
   */
  private final class CampaignDetailActivitySubcomponentFactory implements ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent create(CampaignDetailActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new CampaignDetailActivitySubcomponentImpl(arg0);
    }
  }

  private final class CampaignDetailActivitySubcomponentImpl implements ActivityBuilder_OnCampaignDetailActivity.CampaignDetailActivitySubcomponent {
    private CampaignDetailActivitySubcomponentImpl(CampaignDetailActivity arg0) {}


    @Override
    public void inject(CampaignDetailActivity arg0) {
      injectCampaignDetailActivity(arg0);
    }

    /**
     * CampaignDetailActivity gets the prefs helper and the shared factory, but no dispatcher.
     */
    private CampaignDetailActivity injectCampaignDetailActivity(CampaignDetailActivity instance) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      CampaignDetailActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for StarBoxInfoActivity. Like the others, it returns a new subcomponent per create
   * call, so subcomponents hold no state between screens.
   */
  private final class StarBoxInfoActivitySubcomponentFactory implements ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent create(StarBoxInfoActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new StarBoxInfoActivitySubcomponentImpl(arg0);
    }
  }

  private final class StarBoxInfoActivitySubcomponentImpl implements ActivityBuilder_OnStarBoxInfoActivity.StarBoxInfoActivitySubcomponent {
    private StarBoxInfoActivitySubcomponentImpl(StarBoxInfoActivity arg0) {}


    @Override
    public void inject(StarBoxInfoActivity arg0) {
      injectStarBoxInfoActivity(arg0);
    }

    /**
     * Like SplashActivity, StarBoxInfoActivity gets only the prefs helper.
     */
    private StarBoxInfoActivity injectStarBoxInfoActivity(StarBoxInfoActivity instance) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      return instance;
    }
  }

  /**
   * Registered under InterestActivity.class in the dispatcher's map.
   */
  private final class InterestActivitySubcomponentFactory implements ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent create(InterestActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new InterestActivitySubcomponentImpl(arg0);
    }
  }

  private final class InterestActivitySubcomponentImpl implements ActivityBuilder_OnInterestsActivity.InterestActivitySubcomponent {
    private InterestActivitySubcomponentImpl(InterestActivity arg0) {}


    @Override
    public void inject(InterestActivity arg0) {
      injectInterestActivity(arg0);
    }

    /**
     * Sets the prefs helper first, then the factory from viewModelFactoryProvider, which is the
     * same object other screens hold.
     */
    private InterestActivity injectInterestActivity(InterestActivity instance) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      InterestActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Serves SingleDiscussionActivity, the last of the seven activity entries in the map.
   */
  private final class SingleDiscussionActivitySubcomponentFactory implements ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent create(
        SingleDiscussionActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new SingleDiscussionActivitySubcomponentImpl(arg0);
    }
  }

  private final class SingleDiscussionActivitySubcomponentImpl implements ActivityBuilder_OnSingleDiscussionActivity.SingleDiscussionActivitySubcomponent {
    private SingleDiscussionActivitySubcomponentImpl(SingleDiscussionActivity arg0) {}


    @Override
    public void inject(SingleDiscussionActivity arg0) {
      injectSingleDiscussionActivity(arg0);
    }

    /**
     * Same members as InterestActivity: a new prefs helper and the shared ViewModelFactory.
     */
    private SingleDiscussionActivity injectSingleDiscussionActivity(SingleDiscussionActivity instance
        ) {
      BaseActivity_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      SingleDiscussionActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Fragment factories mirror the activity ones. The dispatcher reaches them through the same map,
   * keyed by fragment class.
   */
  private final class LoginFragmentSubcomponentFactory implements FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent create(LoginFragment arg0
        ) {
      Preconditions.checkNotNull(arg0);
      return new LoginFragmentSubcomponentImpl(arg0);
    }
  }

  private final class LoginFragmentSubcomponentImpl implements FragmentBuilder_ContributeLoginFragment.LoginFragmentSubcomponent {
    private LoginFragmentSubcomponentImpl(LoginFragment arg0) {}


    @Override
    public void inject(LoginFragment arg0) {
      injectLoginFragment(arg0);
    }

    /**
     * Each fragment here gets the BaseFragment prefs helper and the shared ViewModelFactory, and
     * none gets a dispatcher.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      LoginFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Creates the subcomponent for ForgotPasswordFragment after the usual null check.
   */
  private final class ForgotPasswordFragmentSubcomponentFactory implements FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent create(
        ForgotPasswordFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ForgotPasswordFragmentSubcomponentImpl(arg0);
    }
  }

  private final class ForgotPasswordFragmentSubcomponentImpl implements FragmentBuilder_ContributeForgotPasswordFragment.ForgotPasswordFragmentSubcomponent {
    private ForgotPasswordFragmentSubcomponentImpl(ForgotPasswordFragment arg0) {}


    @Override
    public void inject(ForgotPasswordFragment arg0) {
      injectForgotPasswordFragment(arg0);
    }

    /**
     * Sets the prefs helper before the factory. Each SharedPrefsHelper is new, while the factory
     * is shared across all screens.
     */
    private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      ForgotPasswordFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Keyed by LoginOptionFragment.class in the injector map.
   */
  private final class LoginOptionFragmentSubcomponentFactory implements FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent create(
        LoginOptionFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new LoginOptionFragmentSubcomponentImpl(arg0);
    }
  }

  private final class LoginOptionFragmentSubcomponentImpl implements FragmentBuilder_ContributeLoginOptionFragment.LoginOptionFragmentSubcomponent {
    private LoginOptionFragmentSubcomponentImpl(LoginOptionFragment arg0) {}


    @Override
    public void inject(LoginOptionFragment arg0) {
      injectLoginOptionFragment(arg0);
    }

    /**
     * Uses the same two-step injection as the other fragments: the prefs helper, then the shared
     * factory.
     */
    private LoginOptionFragment injectLoginOptionFragment(LoginOptionFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      LoginOptionFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent factory for CampaignFragment, created fresh each time its provider's get() runs.
   */
  private final class CampaignFragmentSubcomponentFactory implements FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent create(
        CampaignFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new CampaignFragmentSubcomponentImpl(arg0);
    }
  }

  private final class CampaignFragmentSubcomponentImpl implements FragmentBuilder_ContributeCampaignFragment.CampaignFragmentSubcomponent {
    private CampaignFragmentSubcomponentImpl(CampaignFragment arg0) {}


    @Override
    public void inject(CampaignFragment arg0) {
      injectCampaignFragment(arg0);
    }

    /**
     * The factory handed to CampaignFragment maps the same six view-model classes as every other
     * screen's.
     */
    private CampaignFragment injectCampaignFragment(CampaignFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      CampaignFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Serves ProfileFragment lookups in the dispatcher.
   */
  private final class ProfileFragmentSubcomponentFactory implements FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent create(
        ProfileFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ProfileFragmentSubcomponentImpl(arg0);
    }
  }

  private final class ProfileFragmentSubcomponentImpl implements FragmentBuilder_ContributeProfileFragment.ProfileFragmentSubcomponent {
    private ProfileFragmentSubcomponentImpl(ProfileFragment arg0) {}


    @Override
    public void inject(ProfileFragment arg0) {
      injectProfileFragment(arg0);
    }

    /**
     * ProfileFragment gets the shared factory, through which ProfileViewModel is built with the
     * shared auth interceptor.
     */
    private ProfileFragment injectProfileFragment(ProfileFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      ProfileFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent factory for MyCampaignFragment.
   */
  private final class MyCampaignFragmentSubcomponentFactory implements FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent create(
        MyCampaignFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new MyCampaignFragmentSubcomponentImpl(arg0);
    }
  }

  private final class MyCampaignFragmentSubcomponentImpl implements FragmentBuilder_ContributeMyCampaignFragment.MyCampaignFragmentSubcomponent {
    private MyCampaignFragmentSubcomponentImpl(MyCampaignFragment arg0) {}


    @Override
    public void inject(MyCampaignFragment arg0) {
      injectMyCampaignFragment(arg0);
    }

    /**
     * Gets a new prefs helper plus the cached ViewModelFactory.
     */
    private MyCampaignFragment injectMyCampaignFragment(MyCampaignFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      MyCampaignFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for InboxFragment, registered in the fifteen-entry injector map.
   */
  private final class InboxFragmentSubcomponentFactory implements FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent create(InboxFragment arg0
        ) {
      Preconditions.checkNotNull(arg0);
      return new InboxFragmentSubcomponentImpl(arg0);
    }
  }

  private final class InboxFragmentSubcomponentImpl implements FragmentBuilder_ContributeInboxFragment.InboxFragmentSubcomponent {
    private InboxFragmentSubcomponentImpl(InboxFragment arg0) {}


    @Override
    public void inject(InboxFragment arg0) {
      injectInboxFragment(arg0);
    }

    /**
     * InboxFragment gets the prefs helper and the shared factory, whose map includes
     * ChatViewModel.
     */
    private InboxFragment injectInboxFragment(InboxFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      InboxFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for ActivityFragment, the last entry in the injector map.
   */
  private final class ActivityFragmentSubcomponentFactory implements FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent.Factory {
    @Override
    public FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent create(
        ActivityFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ActivityFragmentSubcomponentImpl(arg0);
    }
  }

  private final class ActivityFragmentSubcomponentImpl implements FragmentBuilder_ContributeActivityFragment.ActivityFragmentSubcomponent {
    private ActivityFragmentSubcomponentImpl(ActivityFragment arg0) {}


    @Override
    public void inject(ActivityFragment arg0) {
      injectActivityFragment(arg0);
    }

    /**
     * Ends the fragment list with the same pair of members: a new prefs helper and the single
     * cached ViewModelFactory.
     */
    private ActivityFragment injectActivityFragment(ActivityFragment instance) {
      BaseFragment_MembersInjector.injectPrefsHelper(instance, getSharedPrefsHelper());
      ActivityFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }
}
