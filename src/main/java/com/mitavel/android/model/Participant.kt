/*
 * Moshi model pairing a user id with an image string, both nullable.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class Participant(

	@Json(name = "userId")
	val userId: Int?,

	@Json(name = "userImage")
	val userImage: String?
)
