/*
 * Turns a Reactive Streams publisher into LiveData that subscribes only while it has active
 * observers.
 */
package com.mitavel.android.utils.rx

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import org.reactivestreams.Publisher

fun <T> Publisher<T>.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.fromPublisher(this)
}
