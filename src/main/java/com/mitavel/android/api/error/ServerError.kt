package com.mitavel.android.api.error

import com.squareup.moshi.Json

/**
 * Error body returned by the server; parsed by the Retrofit Moshi converter, absent keys stay null.
 */
data class ServerError(
    @Json(name = "message") val message: String? = null
)
