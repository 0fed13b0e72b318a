package com.mitavel.android.api.error

import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Wraps Retrofit's converter that turns an error body into a ServerError.
 */
class ErrorConverter(val converter: Converter<ResponseBody, ServerError>)
