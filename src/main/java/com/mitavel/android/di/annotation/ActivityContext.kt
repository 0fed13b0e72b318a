package com.mitavel.android.di.annotation

import javax.inject.Qualifier

/**
 * Marks a Context that is an Activity.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class ActivityContext
