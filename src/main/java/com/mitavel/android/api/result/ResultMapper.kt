/*
 * Models the outcome of an API call as a sealed type: successful data, a failed Retrofit response,
 * a progress-dialog flag, or any other value. The companion factories fix the type parameter so
 * that callers can branch exhaustively with when.
 */
package com.mitavel.android.api.result

import retrofit2.Response

sealed class ResultMapper<out T> {

    data class Success<out T>(val data: T) : ResultMapper<T>()

    data class Failure<out T>(val errorMessage: Response<*>) : ResultMapper<T>()

    data class ProgressDialog<out T>(val data: Boolean) : ResultMapper<T>()

    data class Other<out T>(val data: Any) : ResultMapper<T>()

    companion object {
        fun <T> success(data: T): ResultMapper<T> = Success(data)
        fun <T> error(error: Response<*>): ResultMapper<T> = Failure<T>(error)
        fun <T> progressBarDialog(data: Boolean): ResultMapper<T> = ProgressDialog<T>(data)
        fun <T> other(data: Any): ResultMapper<T> = Other<T>(data)
    }
}
