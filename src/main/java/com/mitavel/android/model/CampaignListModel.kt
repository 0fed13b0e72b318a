/*
 * Describes one campaign entry as Moshi parses it, with each property bound to the JSON key named
 * in its @Json annotation. Dates arrive as raw strings, and codes such as campaignType and status
 * arrive as plain integers, so the code that reads them does any parsing or interpretation.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Most properties are read-only and default to null. The last three are var, with defaults of 0, 0
 * and false, so callers can change the post counts and the closed flag after parsing. Unlike
 * ApplicationDataModel, this class does not implement Serializable.
 */
data class CampaignListModel(
        @Json(name = "userNetworkCampaignID") val userNetworkCampaignID: Int? = null,
        @Json(name = "networkCampaignID") val networkCampaignID: Int? = null,
        @Json(name = "company") val company: String? = null,
        @Json(name = "brandName") val brandName: String? = null,
        @Json(name = "brandLogo") val brandLogo: String? = null,
        @Json(name = "campaignLabel") val campaignLabel: String? = null,
        @Json(name = "brandCountry") val brandCountry: String? = null,
        @Json(name = "campaignName") val campaignName: String? = null,
        @Json(name = "campaignType") val campaignType: Int? = null,
        @Json(name = "campaignImage") val campaignImage: String? = null,
        @Json(name = "startDate") val startDate: String? = null,
        @Json(name = "endDate") val endDate: String? = null,
        @Json(name = "status") val status: Int? = null,
        @Json(name = "whatToDo") val whatToDo: String? = null,
        @Json(name = "network") val network: String? = null,
        @Json(name = "isParticipated") val isParticipated: Boolean? = null,
        @Json(name = "budget") val budget: Int? = null,
        @Json(name = "numberOfInfluencers") val numberOfInfluencers: Int? = null,
        @Json(name = "numberOfJoinedInfluencers") val numberOfJoinedInfluencers: Int? = null,
        @Json(name = "starRewards") val starRewards: Int? = null,
        @Json(name = "insertDate") val insertDate: String? = null,
        @Json(name = "amountOfPosts") var amountOfPosts: Int? = 0,
        @Json(name = "amountOfStoriesOrMoments") var amountOfStoriesOrMoments: Int? = 0,
        @Json(name = "isClosed") var isClosed: Boolean? = false
)
