/*
 * Moshi-mapped title and text pair, marked Serializable so Java serialization can carry it.
 */
package com.mitavel.android.model

import com.squareup.moshi.Json

import java.io.Serializable

data class PrivacyModel(

	@Json(name = "title")
	val title: String? = null,

	@Json(name = "text")
	val text: String? = null
): Serializable
