/*
 * Retrofit GET of Interests, emitting the whole interest list once as a Flowable.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.InterestModel
import io.reactivex.Flowable
import retrofit2.http.GET

interface GetInterestApiServices {

    @GET("Interests")
    fun getInterests(): Flowable<List<InterestModel>>
}
