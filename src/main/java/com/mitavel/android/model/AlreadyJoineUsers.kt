package com.mitavel.android.model

import com.squareup.moshi.Json

/**
 * Static and Variable MODEL - Already Join Campaigns Users
 */
data class AlreadyJoineUsers(
    @Json(name = "userImage")
    val userImage: String?=null,
    @Json(name = "userId")
    val userId:Int?=null
)
