/*
 * Every injection of SharedPreferences gets the app-private "SP_STARBOX" file. The binding is
 * unscoped, so each request calls getSharedPreferences again.
 */
package com.mitavel.android.di.module

import android.content.Context
import android.content.SharedPreferences
import com.mitavel.android.di.annotation.ApplicationContext
import dagger.Module
import dagger.Provides

@Module
class ComonModule {
    @Provides
    fun provideSharedPrefs(@ApplicationContext context: Context): SharedPreferences {
        return context.getSharedPreferences("SP_STARBOX", Context.MODE_PRIVATE)
    }
}
