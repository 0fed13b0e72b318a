package com.mitavel.android.utils.rx

import com.mitavel.android.api.result.ResultMapper
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Each item becomes a success. An HTTP error becomes an error result built from its response; any
 * other error, such as no network, becomes an Other result holding the throwable.
 * Always subscribes on a new thread and delivers on the UI scheduler.
 */
fun <T> Flowable<T>.toResult(schedulerProvider: SchedulerProvider): Flowable<ResultMapper<T>> {
    return this.run {
        compose {
            it
                .map { ResultMapper.success(it) }
                .onErrorReturn { e -> (e as? HttpException)?.response()?.let { ResultMapper.error<T>(it) } ?: ResultMapper.other(e) }
                .observeOn(schedulerProvider.ui())
                .subscribeOn(Schedulers.newThread())
        }
    }
}
