/*
 * Serializable id and text pair read from the generic JSON keys item1 and item2.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json
import java.io.Serializable

data class InterestWithIdsModel(
    @Json(name = "item1")
    val interestId: Int? = null,
    @Json(name = "item2")
    val text: String? = null
) : Serializable
