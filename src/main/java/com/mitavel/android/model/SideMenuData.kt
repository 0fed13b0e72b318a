/*
 * Holds counts, level labels and flags that Moshi reads from JSON keys matching each property
 * name; every property is nullable.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * isActive is typed Int, unlike the two Boolean is-flags, so its JSON value must be a number.
 */
data class SideMenuData(
    @Json(name = "completedCampaigns") val completedCampaigns: Int?,
    @Json(name = "conqueredBrands") val conqueredBrands: Int?,
    @Json(name = "currentBalance") val currentBalance: Int?,
    @Json(name = "newInboxMessages") val newInboxMessages: Int?,
    @Json(name = "nextStarsLevel") val nextStarsLevel: String?,
    @Json(name = "profileLevel") val profileLevel: String?,
    @Json(name = "starIconsCount") val starIconsCount: Int?,
    @Json(name = "starsCount") val starsCount: Int?,
    @Json(name = "isActive") val isActive: Int?,
    @Json(name = "isProfileCompleted") val isProfileCompleted: Boolean?,
    @Json(name = "isSocialNetworkConnected") val isSocialNetworkConnected: Boolean?,
)
