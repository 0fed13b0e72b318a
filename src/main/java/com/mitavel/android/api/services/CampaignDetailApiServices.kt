/*
 * Retrofit calls to fetch campaign details, join a campaign with shipping data, list a user's
 * campaigns and confirm that a package was received, each emitted through an RxJava Flowable.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.CampaignDetailModel
import com.mitavel.android.model.MyCampaignModel
import com.mitavel.android.model.ShippingRequestModel
import com.mitavel.android.model.joinCampaignModel
import io.reactivex.Flowable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CampaignDetailApiServices {
    @GET("CampaignDetails")
    fun getCampaignDetail(@Query("networkCampaignId") networkCampaignId: String): Flowable<CampaignDetailModel>

    /**
     * isParticipate goes in the query string and the shipping data goes in the request body. The
     * id is declared nullable but must be supplied, since Retrofit rejects a null path value.
     */
    @PUT("CampaignDetails/{userNetworkCampaignId}/Join")
    fun joinCampaign(@Path("userNetworkCampaignId") userNetworkCampaignId: Int?, @Query("isParticipate") isParticipate: Boolean, @Body shippingData: ShippingRequestModel): Flowable<joinCampaignModel>

    @GET("CampaignDetails/{userId}/MyCampaigns")
    fun getMyCampaign(@Path("userId") userId: Int): Flowable<MyCampaignModel>

    @PUT("CampaignDetails/{userNetworkCampaignId}/ReceivedPackage")
    fun markReceivedPackage(@Path("userNetworkCampaignId") userNetworkCampaignId: Int?): Flowable<Response<Void>>
}
