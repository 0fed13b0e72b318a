package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * The user's profile as returned by Profile/{userId}. Every field defaults to null, so a missing
 * key never fails parsing. isActive stays a val so the profile screen can smart-cast it after its
 * null check.
 */
data class UserDetailModel(
    @Json(name = "fullName") val fullName: String? = null,
    @Json(name = "isActive") val isActive: Boolean? = null,
    @Json(name = "starsCount") val starsCount: Int? = null,
    @Json(name = "currentBalance") val currentBalance: Int? = null,
    @Json(name = "bio") val bio: String? = null,
    @Json(name = "phoneNumber") val phoneNumber: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "country") val country: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "profileLevel") val profileLevel: String? = null,
    @Json(name = "gender") val gender: String? = null,
    @Json(name = "age") val age: Int? = null,
    @Json(name = "interests") val interests: List<String>? = null,
    @Json(name = "interestsWithIDs") val interestsWithIDs: List<InterestWithIdsModel>? = null,
    @Json(name = "paypalEmailAddress") val paypalEmailAddress: String? = null,
    @Json(name = "userImage") val userImage: String? = null,
    @Json(name = "socialNetworks") val socialNetworks: List<SocialNetwork>? = null
)
