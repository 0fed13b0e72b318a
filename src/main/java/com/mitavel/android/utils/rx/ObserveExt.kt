package com.mitavel.android.utils.rx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Argument form of LiveData.observe in LiveDataExt.kt: observe(liveData, owner) { ... }.
 */
fun <T : Any> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
    liveData.observe(owner, Observer { observer(it) })
}
