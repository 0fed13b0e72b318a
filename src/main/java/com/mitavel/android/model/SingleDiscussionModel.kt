/*
 * Holds one discussion's data as Moshi maps it from JSON: campaign and owner details, the chat
 * messages, and counts of posts and of stories or moments, both total and published.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Every property is nullable; the four counts default to 0 only when left out at construction, and
 * an explicit null still gives null.
 */
data class SingleDiscussionModel(
    @Json(name = "campaignOwnerAvatar") val campaignOwnerAvatar: String?,
    @Json(name = "campaignOwnerName") val campaignOwnerName: String?,
    @Json(name = "campaignOwnerId") val campaignOwnerId: Int?,
    @Json(name = "campaignName") val campaignName: String?,
    @Json(name = "campaignImage") val campaignImage: String?,
    @Json(name = "brandLogo") val brandLogo: String?,
    @Json(name = "networkType") val networkType: Int?,
    @Json(name = "chatMessages") val chatMessages: List<ChatMessage>?,
    @Json(name = "amountOfPosts") val amountOfPosts: Int? = 0,
    @Json(name = "amountOfStoriesOrMoments") val amountOfStoriesOrMoments: Int? = 0,
    @Json(name = "publishedPosts") val publishedPosts: Int? = 0,
    @Json(name = "publishedStoriesOrMoments") val publishedStoriesOrMoments: Int? = 0
)
