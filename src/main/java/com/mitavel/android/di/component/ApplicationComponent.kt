/*
 * Root singleton graph that merges the injector registries with the ViewModel, network, scheduler
 * and preferences modules. Its @Singleton scope makes each scoped provider yield one instance for
 * the life of the component.
 */
package com.mitavel.android.di.component

import android.app.Application
import com.mitavel.android.app.StarboxApplication
import com.mitavel.android.di.builder.ActivityBuilder
import com.mitavel.android.di.builder.FragmentBuilder
import com.mitavel.android.di.module.ApplicationModule
import com.mitavel.android.di.module.ComonModule
import com.mitavel.android.di.module.NetworkModule
import com.mitavel.android.di.module.SchedulerModule
import com.mitavel.android.utils.helper.SharedPrefsHelper
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
        modules = [
            AndroidInjectionModule::class,
            AndroidSupportInjectionModule::class,
            ActivityBuilder::class,
            FragmentBuilder::class,
            ApplicationModule::class,
            NetworkModule::class,
            SchedulerModule::class,
            ComonModule::class
        ]
)
interface ApplicationComponent {
    fun inject(starboxApplication: StarboxApplication)
    /**
     * This provision method lets code holding the component fetch a SharedPrefsHelper without
     * field injection.
     */
    fun getSharedPrefsHelper(): SharedPrefsHelper

    @Component.Builder
    interface Builder {
        /**
         * Adds the given Application to the graph as an instance; build throws
         * IllegalStateException if this was not called first.
         */
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): ApplicationComponent
    }
}
