/*
 * Moshi-serialized request carrying an authorization code, client credentials, redirect URI and
 * grant type, the fields of an OAuth token exchange.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

data class OuthTokenRequestModel(

	@Json(name = "code")
	val code: String?,

	@Json(name = "client_id")
	val clientId: String?,

	@Json(name = "client_secret")
	val clientSecret: String?,

	@Json(name = "redirect_uri")
	val redirectUri: String?,

	@Json(name = "grant_type")
	val grantType: String?
)
