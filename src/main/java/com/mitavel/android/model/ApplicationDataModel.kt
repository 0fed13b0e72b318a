/*
 * Holds the about, terms, privacy and FAQ sections that Moshi parses from matching JSON keys; Java
 * serialization also needs every nested value to be serializable.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ApplicationDataModel(
        @Json(name = "about") val about: AboutModel? = null,
        @Json(name = "terms") val terms: TermsModel? = null,
        @Json(name = "privacy") val privacy: PrivacyModel? = null,
        @Json(name = "faq") val faq: List<FaqModel>? = null
) : Serializable
