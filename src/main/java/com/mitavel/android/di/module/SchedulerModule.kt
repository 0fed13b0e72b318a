/*
 * Binds SchedulerProvider to one AppSchedulerProvider for the component, so consumers depend only
 * on the interface.
 */
package com.mitavel.android.di.module

import com.mitavel.android.utils.rx.AppSchedulerProvider
import com.mitavel.android.utils.rx.SchedulerProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SchedulerModule {
    @Provides @Singleton fun provideSchedulerProvider(): SchedulerProvider {
        return AppSchedulerProvider()
    }
}
