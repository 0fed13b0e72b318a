/*
 * Adds JSON Accept and en-us Accept-Language headers to outgoing OkHttp requests, plus a Bearer
 * Authorization header while a session token is held. Requests to the Google APIs host are
 * forwarded unchanged. The token lives in mutable fields of a singleton, so setSessionToken must
 * run before authenticated calls, and clearSessionToken nulls both fields.
 */
package com.mitavel.android.api.interceptor

import com.mitavel.android.extention.equalsIgnoreCase
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(): Interceptor
{
	var sessionToken: String? = null
	var contentType: String? = null

	fun setSessionToken(sessionToken: String?, contentType: String? = "application/json")
	{
		this.sessionToken = sessionToken
		this.contentType = contentType
	}

	fun clearSessionToken()
	{
		setSessionToken(null, null)
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response
	{
		val original: Request = chain.request()
		val requestBuilder: Request.Builder = original.newBuilder()
		val response: Response

		val host = original.url().host()

		if(host.equalsIgnoreCase("www.googleapis.com"))
		{
			response = chain.proceed(original)
		}
		else
		{
			//default headers
			requestBuilder.addHeader("Accept", "application/json")
			requestBuilder.addHeader("Accept-Language", "en-us")

			// An empty string is treated like null, so a bare Bearer header is never sent.
			if(!this.sessionToken.isNullOrEmpty())
			{
				requestBuilder.addHeader("Authorization", "Bearer ${this.sessionToken}")
			}
			response = chain.proceed(requestBuilder.build())
		}

		return response
	}
}
