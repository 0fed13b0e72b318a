/*
 * Holds a shipping address and phone number as seven non-null strings, each bound by Moshi to the
 * same-named JSON key.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class ShippingRequestModel(
    @Json(name = "name")
    val name: String,
    @Json(name = "businessName")
    val businessName: String,
    @Json(name = "street")
    val street: String,
    @Json(name = "country")
    val country: String,
    @Json(name = "city")
    val city: String,
    @Json(name = "zipCode")
    val zipCode: String,
    @Json(name = "phoneNumber")
    val phoneNumber: String
)
