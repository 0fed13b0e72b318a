package com.mitavel.android.utils.rx

import com.mitavel.android.api.result.ResultMapper
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Each item becomes a success. An HTTP error becomes an error result built from its response.
 * Always subscribes on a new thread and delivers on the UI scheduler.
 */
fun <T> Flowable<T>.toResult(schedulerProvider: SchedulerProvider): Flowable<ResultMapper<T>> {
    return this.run {
        compose {
            it
                .map { ResultMapper.success(it) }
                .onErrorReturn { e -> (e as HttpException).response()?.let { ResultMapper.error(it) } }
                .observeOn(schedulerProvider.ui())
                .subscribeOn(Schedulers.newThread())
        }
    }
}
