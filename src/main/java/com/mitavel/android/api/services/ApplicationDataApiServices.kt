/*
 * Retrofit GET of ApplicationData, delivered as an RxJava Flowable of the parsed model.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.ApplicationDataModel
import io.reactivex.Flowable
import retrofit2.http.GET

interface ApplicationDataApiServices {
    @GET("ApplicationData")
    fun getApplicationData(): Flowable<ApplicationDataModel>
}
