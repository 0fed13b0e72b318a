/*
 * Retrofit calls for the user profile, feed campaigns, activity, side menu, payouts and connected
 * social networks, plus direct calls to third-party hosts. Endpoints typed Flowable<Response<...>>
 * emit the response for every status code and leave callers to check success. Plain body types
 * such as UserDetailModel are emitted only on a successful reply that can be parsed. Relative
 * paths resolve against the Retrofit base URL, while methods given an absolute URL bypass it.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.ActivitiesModel
import com.mitavel.android.model.CampaignListModel
import com.mitavel.android.model.CountryModel
import com.mitavel.android.model.OuthTokenRequestModel
import com.mitavel.android.model.SideMenuData
import com.mitavel.android.model.UpdateProfileModel
import com.mitavel.android.model.UserDetailModel
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ProfileApiServices {

    @GET("Profile/{userId}")
    fun getUserDetail(@Path("userId") userId: String): Flowable<UserDetailModel>

    @GET("Profile/{userId}/FeedCampaigns")
    fun getCampaignList(@Path("userId") userId: String): Flowable<List<CampaignListModel>>

    @GET("Profile/{userId}/Activity")
    fun getActivities(@Path("userId") userId: String): Flowable<List<ActivitiesModel>>

    @Headers("Content-Type: application/json")
    @PUT("Profile/{userId}")
    fun updateUserDetail(@Path("userId") userId: String, @Body updateUserDetailData: UpdateProfileModel): Flowable<Response<Void>>

    @PUT("Profile/{userId}/ActivityStatus")
    fun setProfileStatus(@Path("userId") userId: String, @Query("isActive") isActive: Boolean): Flowable<Response<Void>>

    /**
     * The absolute URL overrides the base URL, so this request always goes to that host.
     */
    @GET("https://api.backend.example/Countries")
    fun getCountries(): Flowable<List<CountryModel>>

    @Headers("Content-Type: application/json")
    @POST("Profile/{userId}/Withdraw")
    fun withDrawFunds(@Path("userId") userId: String):Flowable<Response<Void>>

    @Headers("Content-Type: application/json")
    @PUT("Networks/{userId}/ProfileNetworkPrice")
    fun setProfileNetworkPrice(@Path("userId") userId: String, @Body body: RequestBody):Flowable<Response<Void>>

    @Multipart
    @PUT("Profile/{userId}/UpdateProfileImage")
    fun uploadProfilePhoto(@Path("userId") userId: String, @Part file: MultipartBody.Part): Flowable<String>

    @GET("Profile/{userId}/SideMenuData")
    fun getSideMenuData(@Path("userId") userId:String):Flowable<Response<SideMenuData>>

    @PUT("Networks/{userId}/DisconnectProfileNetwork")
    fun disconnetProfile(@Path("userId")userId: String,@Query("networkType")type:String):Flowable<Response<Void>>

    /**
     * Sends the five values as an application/x-www-form-urlencoded body to Instagram's token
     * endpoint rather than the app's backend.
     */
    @FormUrlEncoded
    @POST("https://api.instagram.com/oauth/access_token")
    fun getInstagramAccessToken(@Field("code") code: String,
                                @Field("client_id") client_id: String,
                                @Field("client_secret") client_secret: String,
                                @Field("redirect_uri") redirect_uri: String,
                                @Field("grant_type") grant_type: String): Flowable<Response<ResponseBody>>

    /**
     * The caller passes the full request URL. A relative one would resolve against the base URL.
     */
    @GET
    fun getInstagramData(@Url url: String): Flowable<Response<ResponseBody>>

    @GET
    fun getYoutubeData(@Url url: String): Flowable<Response<ResponseBody>>

    /**
     * The token argument is sent verbatim as the Authorization header, so it must already include
     * any scheme prefix.
     */
    @GET
    fun getAnalyticsData(@Url url: String,@Header("Authorization") token:String): Flowable<Response<ResponseBody>>

    /**
     * Posts the model as the request body, with a JSON Content-Type, to whatever URL the caller
     * supplies.
     */
    @POST()
    @Headers("Content-Type: application/json")
    fun getGoogleAuthTokens(
        @Url url: String,
        @Body outhTokenRequestModel: OuthTokenRequestModel
    ): Flowable<Response<ResponseBody>>

    @Headers("Content-Type: application/json")
    @POST("Networks/{userId}/ConnectProfileNetwork")
    fun connectProfileNetwork(@Path("userId")userId:String,
                              @Body data:RequestBody):Flowable<String>
}
