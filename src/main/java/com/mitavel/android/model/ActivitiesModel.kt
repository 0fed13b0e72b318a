package com.mitavel.android.model

import com.squareup.moshi.Json

// VARIABLE MODEL ACTIVITIES PAGE
data class ActivitiesModel(
    @Json(name = "insertDate")
    var insertDate: String?="",
    @Json(name = "text")
    var text: String?="",
    @Json(name = "text2")
    var text2: String?="",
    @Json(name = "type")
    var type: Int?,
    @Json(name = "managerImage")
    var managerImage: String?="",
    @Json(name = "moneyEarned")
    var moneyEarned: Double?=null,
    @Json(name = "totalCredit")
    var totalCredit: Double?=null,
    @Json(name = "brandName")
    var brandName: String?="",
    @Json(name = "campaignName")
    var campaignName: String?="",
    @Json(name = "userNetworkCampaignId")
    var userNetworkCampaignId: Int?=0
)
