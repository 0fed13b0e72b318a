/*
 * Wraps four campaign requests in one pattern: each service call goes through toResult with the
 * injected SchedulerProvider, then an identity compose, then toLiveData, and the returned LiveData
 * carries a ResultMapper. No state is kept between calls.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.CampaignDetailApiServices
import com.mitavel.android.model.CampaignDetailModel
import com.mitavel.android.model.MyCampaignModel
import com.mitavel.android.model.ShippingRequestModel
import com.mitavel.android.model.joinCampaignModel
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import com.mitavel.android.utils.rx.toResult
import javax.inject.Inject
import retrofit2.Response

class CampaignDetailViewModel @Inject constructor(private val campaignDetailApiServices: CampaignDetailApiServices,
                                                  private val schedulerProvider: SchedulerProvider) : ViewModel() {


    /**
     * The network campaign id string is passed to the service unchanged.
     */
    fun getCampaignDetail(networkCampaignId: String): LiveData<ResultMapper<CampaignDetailModel>> {
        return campaignDetailApiServices
            .getCampaignDetail(networkCampaignId).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * A null id is forwarded as is; the response body is Void, so callers only learn whether the
     * request succeeded.
     */
    fun markReceivedPackage(userNetworkCampaignId: Int?): LiveData<ResultMapper<Response<Void>>> {
        return campaignDetailApiServices
            .markReceivedPackage(userNetworkCampaignId).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * userId is parsed with toInt before any request is made, so "12" sends 12, while "abc" or an
     * empty string throws NumberFormatException.
     */
    fun getMyCampaign(userId: String): LiveData<ResultMapper<MyCampaignModel>> {
        return campaignDetailApiServices
            .getMyCampaign(userId.toInt()).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

    /**
     * Always passes true as the second service argument, together with the id and the shipping
     * request.
     */
    fun joinCampaign(userNetworkCampaignId: Int?, shippingRequestModel: ShippingRequestModel): LiveData<ResultMapper<joinCampaignModel>> {
        return campaignDetailApiServices
            .joinCampaign(userNetworkCampaignId, true, shippingRequestModel).toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }
}
