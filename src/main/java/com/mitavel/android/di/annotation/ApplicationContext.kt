package com.mitavel.android.di.annotation

import javax.inject.Qualifier

/**
 * Marks the application Context.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class ApplicationContext
