/*
 * Moshi model for one past campaign: name, earnings, end date, network ids, click and purchase
 * conversion counts, and a participant list. Every field is nullable and defaults to null.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * endDate stays a raw string, and nothing here parses it as a date.
 */
data class PastCampaign(

	@Json(name = "campaignName")
	val campaignName: String? = null,

	@Json(name = "earned")
	val earned: Int? = null,

	@Json(name = "endDate")
	val endDate: String? = null,

	@Json(name = "networkTypeId")
	val networkTypeId: Int? = null,

	@Json(name = "conversionClicks")
	val conversionClicks: Int? = null,

	@Json(name = "conversionPurchases")
	val conversionPurchases: Int? = null,

	@Json(name = "participants")
	val participants: List<Participant>? = null,

	@Json(name = "networkCampaignId")
	val networkCampaignId: Int? = null,

	@Json(name = "userNetworkCampaignId")
	val userNetworkCampaignId: Int? = null
)
