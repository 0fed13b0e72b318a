/*
 * Kotlin lambda wrappers for LiveData: observe wraps a function in an Observer bound to the
 * owner's lifecycle, and map derives a new LiveData through Transformations.
 */
package com.mitavel.android.utils.rx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations

fun <T : Any> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, Observer { observer(it) })
}

fun <X, Y> LiveData<X>.map(transformer: (X) -> Y): LiveData<Y> {
    return Transformations.map(this) { transformer(it) }
}
