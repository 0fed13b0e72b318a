package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Static and Variable MODEL - Active Campaigns
 */
data class ActiveCampaign(
        @Json(name = "campaignName")
        val campaignName: String? = null,
        @Json(name = "endDate")
        val endDate: String? = null,
        @Json(name = "startDate")
        val startDate: String? = null,
        @Json(name = "campaignImage")
        val campaignImage: String? = null,
        @Json(name = "status")
        val status: Int? = null,
        @Json(name = "conversionClicks")
        val conversionClicks: Int? = null,
        @Json(name = "conversionPurchases")
        val conversionPurchases: Int? = null,
        @Json(name = "campaignLabel")
        val campaignLabel: String? = null,
        @Json(name = "networkTypeId")
        val networkTypeId: Int? = null,
        @Json(name = "networkCampaignId")
        val networkCampaignId: Int? = null,
        @Json(name = "userNetworkCampaignId")
        val userNetworkCampaignId: Int? = null
)
