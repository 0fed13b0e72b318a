/*
 * Holds one question-and-answer entry decoded by Moshi.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

import java.io.Serializable

data class FaqModel(
        @Json(name = "title") val title: String? = null,
        @Json(name = "text") val text: String? = null,
        var rotated: Boolean = false) : Serializable
