package com.mitavel.android.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Factory that resolved a particular ViewModel
 * This Factory is meant to be extended if a class uses a ViewModel as a dependency
 */
// Suppress warning because the view model is manually checked to be assignable to the modelClass
@Singleton
class ViewModelFactory @Inject constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) :
        ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact class match is tried first.
        var creator: Provider<ViewModel>? = creators[modelClass]
        if (creator == null) {
            // Falls back to the first key that is a subclass of modelClass. When several keys
            // match, map iteration order decides which one wins.
            for (entry in creators.entries) {
                if (modelClass.isAssignableFrom(entry.key)) {
                    creator = entry.value
                    break
                }
            }
        }

        // A ViewModel without a binding in ViewModelModule ends here.
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        // Provider failures are rethrown wrapped in RuntimeException.
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
