/*
 * Exposes the bound Application as the @ApplicationContext Context and pulls ViewModelModule's map
 * and factory into the root graph.
 */
package com.mitavel.android.di.module

import android.app.Application
import android.content.Context
import com.mitavel.android.di.annotation.ApplicationContext
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module(includes = [ViewModelModule::class])
abstract class ApplicationModule {
    @Binds
    @ApplicationContext
    @Singleton
    abstract fun provideAppContext(app: Application): Context
}
