/*
 * Retrofit calls for chat: the inbox list, one discussion's messages, marking messages read,
 * sending a message with or without an attached file, and publishing a post URL. All return RxJava
 * Flowables, and those wrapping Response<Void> report only the HTTP outcome.
 */
package com.mitavel.android.api.services

import com.mitavel.android.model.ChatMessage
import com.mitavel.android.model.InboxListModel
import com.mitavel.android.model.SingleDiscussionModel
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApiServices {

    @GET("Chat/{userId}/InBoxChatList")
    fun getInboxList(@Path("userId") userId: String): Flowable<InboxListModel>

    @GET("Chat/{userNetworkCampaignId}")
    fun getMessages(@Path("userNetworkCampaignId") userNetworkCampaignId: String): Flowable<SingleDiscussionModel>

    @PUT("Chat/UpdateIsRead")
    fun updateIsRead(@Query("userId") userId: Int, @Query("userNetworkCampaignId") userNetworkCampaignId: Int): Flowable<Response<Void>>

    /**
     * The message text travels in the query string rather than a body, so it is URL-encoded.
     * Retrofit leaves null arguments out of the query.
     */
    @Headers("Content-Type: application/json")
    @POST("Chat/ChatMessage")
    fun sendMessage(
        @Query("FromUserId") fromUserId: Int?,
        @Query("Message") message: String?,
        @Query("UserNetworkCampaignId") userNetworkCampaignId: Int?
    ): Flowable<ChatMessage>

    @Multipart
    @POST("Chat/ChatMessage")
    fun sendMessage(
            @Query("FromUserId") fromUserId: Int?,
            @Query("Message") message: String?,
            @Query("UserNetworkCampaignId") userNetworkCampaignId: Int?,
            @Query("PostOrStory") postOrStory: Int?,
            @Query("PostOrStoryNumber") postOrStoryNumber: Int?,
            @Part files: MultipartBody.Part
    ): Flowable<ChatMessage>


    @PUT("Chat/{userNetworkCampaignId}/PublishPost")
    fun publishPost(
        @Path("userNetworkCampaignId") userNetworkCampaignId: Int?,
        @Query("fromUserId") fromUserId: Int?,
        @Query("postUrl") postUrl: String?,
        @Query("chatMessageId") chatMessageId: Int?
    ): Flowable<Response<Void>>

}
