/*
 * Carries the profile fields for an update, each mapped by Moshi under a JSON key equal to its
 * property name.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * No defaults are given, so every argument must be passed, though null is allowed for each.
 */
data class UpdateProfileModel(
    @Json(name = "phoneNumber") val phoneNumber: String?,
    @Json(name = "country") val country: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "paypalEmailAddress") val paypalEmailAddress: String?,
    @Json(name = "fullName") val fullName: String?,
    @Json(name = "bio") val bio: String?,
    @Json(name = "interestIds") val interestIds: List<Int>?,
    @Json(name = "gender") val gender: String?,
    @Json(name = "age") val age: Int?
)
