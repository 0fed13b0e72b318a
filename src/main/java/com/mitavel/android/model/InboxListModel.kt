/*
 * Wraps the inbox response: the conversation list and the unread total.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class InboxListModel(
        @Json(name = "chatList")
        val chatList: List<Chat>?,
        @Json(name = "totalNewMessages")
        val totalNewMessages: Int?
)
