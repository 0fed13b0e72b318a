/*
 * Moshi-mapped payload splitting campaigns into active and past lists; either list defaults to
 * null when not set.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class MyCampaignModel(

	@Json(name = "activeCampaign")
	val activeCampaign: List<ActiveCampaign>? = null,

	@Json(name = "pastCampaign")
	val pastCampaign: List<PastCampaign>? = null
)
