/*
 * Moshi model giving a network type id and whether it is enabled, both nullable.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class ProfileSocialNetworks(

	@Json(name = "networkTypeId")
	val networkTypeId: Int?,

	@Json(name = "isEnabled")
	val isEnabled: Boolean?
)
