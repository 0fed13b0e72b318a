/*
 * Describes one social network's prices and enabled flag, mapped from JSON by Moshi.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so it can be built with no arguments.
 */
data class SocialNetwork(
    @Json(name = "price") val price: Int? = null,
    @Json(name = "priceStoryOrMoment") val priceStoryOrMoment: Int? = null,
    @Json(name = "network") val network: String? = null,
    @Json(name = "networkTypeId") val networkTypeId: Int? = null,
    @Json(name = "isEnabled") val isEnabled: Boolean? = null,
)
