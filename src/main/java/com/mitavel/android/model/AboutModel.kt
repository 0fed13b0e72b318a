package com.mitavel.android.model

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Static ve Variable Model to About Page
 */
data class AboutModel(
        @Json(name = "title")
        val title:String?=null,
        @Json(name = "text")
        val text:String?=null
): Serializable
