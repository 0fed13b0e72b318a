/*
 * Holds a terms title and text, mapped from JSON by Moshi.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Implements Serializable, so Java serialization can write instances.
 */
data class TermsModel(
    @Json(name = "title") val title: String? = null,
    @Json(name = "text") val text: String? = null
) : Serializable
