/*
 * Moshi-mapped inbox payload: an optional Chat list and an optional new-message count.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class InboxListModelX(
    @Json(name = "chatList")
    val chatList: List<Chat>?,
    @Json(name = "totalNewMessages")
    val totalNewMessages: Int?
)
