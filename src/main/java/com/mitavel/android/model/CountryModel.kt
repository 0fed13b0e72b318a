/*
 * Describes one selectable country decoded by Moshi from JSON.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every field defaults to null, so it can be built with no arguments, and Serializable permits
 * Java serialization.
 */
data class CountryModel(
        @Json(name = "id") val id: Int? = null,
        @Json(name = "country") val country: String? = null,
        @Json(name = "image") val image: String? = null,
        @Json(name = "isEnabled") val isEnabled: Boolean? = null) : Serializable
