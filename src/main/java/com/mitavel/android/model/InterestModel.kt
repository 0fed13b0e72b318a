/*
 * Serializable interest entry; isChecked has no @Json annotation, defaults to false, and is the
 * only mutable field.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json
import java.io.Serializable

data class InterestModel(
        @Json(name = "interestId")
        val interestId: Int? = null,
        @Json(name = "text")
        val text: String? = null,
        var isChecked: Boolean = false
) : Serializable
