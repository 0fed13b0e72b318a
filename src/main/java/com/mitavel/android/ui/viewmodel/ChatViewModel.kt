/*
 * Exposes the chat requests as LiveData. Each service call goes through toResult with the injected
 * SchedulerProvider, then an identity compose, then toLiveData. The class holds no state of its
 * own, so every call returns a fresh LiveData for one request. The string ids are converted on the
 * way in: one is turned from null into an empty string, and the others are parsed to Int.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.ChatApiServices
import com.mitavel.android.model.ChatMessage
import com.mitavel.android.model.InboxListModel
import com.mitavel.android.model.SingleDiscussionModel
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import com.mitavel.android.utils.rx.toResult
import javax.inject.Inject
import okhttp3.MultipartBody
import retrofit2.Response

class ChatViewModel @Inject constructor(private val chatApiServices: ChatApiServices,
                                        private val schedulerProvider: SchedulerProvider) : ViewModel() {


    /**
     * orEmpty turns a null id into an empty string before the service call.
     */
    fun getMessages(userNetworkCampaignId: String?): LiveData<ResultMapper<SingleDiscussionModel>> {
        return chatApiServices
            .getMessages(userNetworkCampaignId.orEmpty()).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * With a file, all six values are sent; without one, postOrStory and postOrStoryNumber are
     * dropped.
     */
    fun sendChatMessage(fromUserId: Int?, message: String?, userNetworkCampaignId: Int?,
                        postOrStory: Int?, postOrStoryNumber: Int?, file: MultipartBody.Part?): LiveData<ResultMapper<ChatMessage>> {
        // The return inside let leaves the whole function, so a non-null file never reaches the
        // three-argument call below.
        file?.let{
            return chatApiServices
                .sendMessage(fromUserId, message, userNetworkCampaignId, postOrStory, postOrStoryNumber, it).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
        }
        // Reached only when file is null.
        return chatApiServices
            .sendMessage(fromUserId, message, userNetworkCampaignId).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    fun getInboxList(userId: String): LiveData<ResultMapper<InboxListModel>> {
        return chatApiServices
            .getInboxList(userId).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * Both ids are parsed with toInt before the request, so "5" and "9" send 5 and 9, and a
     * non-numeric value throws NumberFormatException.
     */
    fun updateReadCount(userId: String, userNetworkCampaignId: String): LiveData<ResultMapper<Response<Void>>> {
        return chatApiServices
            .updateIsRead(userId.toInt(), userNetworkCampaignId.toInt()).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * All four nullable values are passed to the service unchanged, and the Void body reports only
     * success or failure.
     */
    fun publishPost(userNetworkCampaignId: Int?, fromUserId: Int?,
                    postUrl: String?, chatMessageId: Int?): LiveData<ResultMapper<Response<Void>>> {
        return chatApiServices
            .publishPost(userNetworkCampaignId, fromUserId, postUrl, chatMessageId).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }
}
