/*
 * Holds one conversation summary decoded by Moshi from JSON, each property bound to the key named
 * in its @Json annotation.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Every property is nullable, so any field may come back null and callers must handle that case.
 */
data class Chat(

        @Json(name = "brandLogo")
        val brandLogo: String?,
        @Json(name = "campaignName")
        val campaignName: String?,
        @Json(name = "campaignOwnerAvatar")
        val campaignOwnerAvatar: String?,
        @Json(name = "fromUserId")
        val fromUserId: Int?,
        @Json(name = "insertDate")
        val insertDate: String?,
        @Json(name = "message")
        val message: String?,
        @Json(name = "networkType")
        val networkType: Int?,
        @Json(name = "numberOfNewMessages")
        val numberOfNewMessages: Int?,
        @Json(name = "toUserId")
        val toUserId: Int?,
        @Json(name = "userNetworkCampaignId")
        val userNetworkCampaignId: Int?
)
