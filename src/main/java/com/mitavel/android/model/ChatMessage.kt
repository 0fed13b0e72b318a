/*
 * Carries a single chat message as read from or written to JSON by Moshi, using the keys in the
 * @Json annotations.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * The two ids, the campaign id and the post or story fields are read-only, while the rest are var
 * and can change in place; equals and hashCode use every property, var ones included.
 */
data class ChatMessage(

        @Json(name = "toUserId")
        var toUserId: Int?,
        @Json(name = "fromUserId")
        var fromUserId: Int?,
        @Json(name = "message")
        var message: String?,
        @Json(name = "insertDate")
        var insertDate: String?,
        @Json(name = "userNetworkCampaignId")
        val userNetworkCampaignId: Int?,
        @Json(name = "image")
        var image: String?,
        @Json(name = "isRead")
        var isRead: Boolean?,
        @Json(name = "type")
        var type: Int?,
        @Json(name = "id")
        val id: Int?,
        @Json(name = "postOrStory")
        val postOrStory: Int?,
        @Json(name = "postOrStoryNumber")
        val postOrStoryNumber: Int?,
        @Json(name = "status")
        var status: Int?)
