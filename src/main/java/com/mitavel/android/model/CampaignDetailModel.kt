/*
 * Holds one campaign's details as read from JSON by Moshi, with each property bound to the JSON
 * key of the same name through its annotation. Nearly every property is nullable with a default,
 * so an absent key leaves null, or false or 0 for the three story and shipping properties. status
 * is typed Any?, so whatever JSON value arrives is kept without a fixed type, and joinedUsers
 * holds nested AlreadyJoineUsers objects.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * As a data class it compares and copies by all listed properties. shippingDescription and
 * shippingImage have no defaults, so Kotlin callers must pass them explicitly. amountOfPosts and
 * amountOfStoriesOrMoments are var, so they can change after parsing, which also changes equality
 * and hashCode.
 */
data class CampaignDetailModel(

    @Json(name = "company")
    val company: String? = null,
    @Json(name = "brandName")
    val brandName: String? = null,
    @Json(name = "brandLogo")
    val brandLogo: String? = null,
    @Json(name = "brandCountry")
    val brandCountry: String? = null,
    @Json(name = "campaignName")
    val campaignName: String? = null,
    @Json(name = "campaignLabel")
    val campaignLabel: String? = null,
    @Json(name = "campaignType")
    val campaignType: Int? = null,
    @Json(name = "campaignImage")
    val campaignImage: String? = null,
    @Json(name = "startDate")
    val startDate: String? = null,
    @Json(name = "endDate")
    val endDate: String? = null,
    @Json(name = "status")
    val status: Any? = null,
    @Json(name = "whatToDo")
    val whatToDo: String? = null,
    @Json(name = "whoWeAre")
    val whoWeAre: String? = null,
    @Json(name = "network")
    val network: String? = null,
    @Json(name = "goals")
    val goals: String? = null,
    @Json(name = "budget")
    val budget: Int? = null,
    @Json(name = "numberOfInfluencers")
    val numberOfInfluencers: Int? = null,
    @Json(name = "starRewards")
    val starRewards: Int? = null,
    @Json(name = "moodBoard")
    val moodBoard: List<String>? = null,
    @Json(name = "cool")
    val cool: List<String>? = null,
    @Json(name = "unCool")
    val unCool: List<String>? = null,
    @Json(name = "requiredTags")
    val requiredTags: List<String>? = null,
    @Json(name = "requiredHashtags")
    val requiredHashtags: List<String>? = null,
    @Json(name = "requiredLinks")
    val requiredLinks: List<String>? = null,
    @Json(name = "bitLyLinks")
    val bitLyLinks: List<String>? = null,
    @Json(name = "joinedUsers")
    val joinedUsers: List<AlreadyJoineUsers>? = null,
    @Json(name = "numberOfJoinedInfluencers")
    val numberOfJoinedInfluencers: Int? = null,
    @Json(name = "isStory")
    val isStory: Boolean? = false,
    @Json(name = "isShipping")
    val isShipping: Int? = 0,
    @Json(name = "receivedPackage")
    val receivedPackage: Int? = 0,

    @Json(name = "shippingDescription")
    val shippingDescription: String?,
    @Json(name = "shippingImage")
    val shippingImage: String?,

    @Json(name = "amountOfPosts")
    var amountOfPosts: Int? = null,
    @Json(name = "amountOfStoriesOrMoments")
    var amountOfStoriesOrMoments: Int? = null,


)
