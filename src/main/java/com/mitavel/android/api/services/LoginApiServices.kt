/*
 * Retrofit calls for password login, Google login and password reset, each sending a caller-built
 * JSON RequestBody. The two logins parse a LoginModel, while the reset returns only the HTTP
 * response.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.LoginModel
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface LoginApiServices {

    @POST("Login")
    @Headers("Content-Type: application/json")
    fun doNormalLogin(@Body body: RequestBody): Flowable<LoginModel>

    @POST("GoogleLogin")
    @Headers("Content-Type: application/json")
    fun doGoogleLogin(@Body body: RequestBody): Flowable<LoginModel>

    @PUT("ForgotPassword")
    @Headers("Content-Type: application/json")
    fun doForgotPassword(@Body body: RequestBody): Flowable<Response<Void>>

}
