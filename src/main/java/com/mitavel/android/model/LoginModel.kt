/*
 * Immutable Moshi mapping of a user account record with profile, progress counters, balance,
 * tokens and password. Every field is nullable with a null default, so keys missing from the JSON
 * decode to null instead of failing.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * phoneNumber is typed Any?, so Moshi yields whichever JSON value arrives, such as a String, a
 * Double for a number, a Map or null, and callers must check its type before use.
 */
data class LoginModel(
    @Json(name = "city")
    val city: String? = null,
    @Json(name = "complitedCampaigns")
    val complitedCampaigns: Int? = null,
    @Json(name = "conqueredBrands")
    val conqueredBrands: Int? = null,
    @Json(name = "country")
    val country: String? = null,
    @Json(name = "currentBalance")
    val currentBalance: Int? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "insertDate")
    val insertDate: String? = null,
    @Json(name = "isActive")
    val isActive: Boolean? = null,
    @Json(name = "newInboxMessages")
    val newInboxMessages: Int? = null,
    @Json(name = "nextStarsLevel")
    val nextStarsLevel: String? = null,
    @Json(name = "password")
    val password: String? = null,
    @Json(name = "phoneNumber")
    val phoneNumber: Any? = null,
    @Json(name = "profileLevel")
    val profileLevel: String? = null,
    @Json(name = "pushToken")
    val pushToken: String? = null,
    @Json(name = "starIconsCount")
    val starIconsCount: Int? = null,
    @Json(name = "starsCount")
    val starsCount: Int? = null,
    @Json(name = "token")
    val token: String? = null,
    @Json(name = "type")
    val type: Int? = null,
    @Json(name = "userId")
    val userId: Int? = null,
    @Json(name = "userImage")
    val userImage: String? = null,
    @Json(name = "userName")
    val userName: String? = null,
)
