package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Answer to joining a campaign: the id of the user's new campaign entry, null when absent.
 */
data class joinCampaignModel(
    @Json(name = "userNetworkCampaignID") val userNetworkCampaignID: Int? = null
)
