/*
 * Turns ProfileApiServices calls into LiveData of ResultMapper for the profile-related screens.
 * Every public method builds one chain: the service call, then toResult with the injected
 * SchedulerProvider, then an identity compose step, then toLiveData. Only getCountry reshapes the
 * data before that chain. The ViewModel holds no state besides its three injected collaborators,
 * and saveToken only forwards a token to the AuthInterceptor.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.interceptor.AuthInterceptor
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.ProfileApiServices
import com.mitavel.android.model.ActivitiesModel
import com.mitavel.android.model.CampaignListModel
import com.mitavel.android.model.CountryCode
import com.mitavel.android.model.CountryCodeModel
import com.mitavel.android.model.CountryModel
import com.mitavel.android.model.OuthTokenRequestModel
import com.mitavel.android.model.SideMenuData
import com.mitavel.android.model.UpdateProfileModel
import com.mitavel.android.model.UserDetailModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import com.mitavel.android.utils.rx.toResult
import java.util.Locale
import javax.inject.Inject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * ViewModel for the profile, side menu, campaign feed and activity screens, and for connecting
 * social networks. Each method wraps its own new service call; the map step passes items through
 * unchanged.
 */
class ProfileViewModel @Inject constructor(
    private val profileApiServices: ProfileApiServices,
    private val authInterceptor: AuthInterceptor,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * The token is not kept here; only the AuthInterceptor instance injected into this ViewModel
     * receives it.
     */
    fun saveToken(token: String) {
        authInterceptor.setSessionToken(token)
    }

    /**
     * The caller gets the whole Retrofit Response, so the status code and headers are available as
     * well as the body.
     */
    fun getSideMenuData(userId: String): LiveData<ResultMapper<Response<SideMenuData>>> = profileApiServices.getSideMenuData(userId)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Response<Void> carries no body, so success or failure is read from the response itself.
     */
    fun setProfileStatus(userId: String, isActive: Boolean): LiveData<ResultMapper<Response<Void>>> = profileApiServices.setProfileStatus(userId, isActive)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Here the list body arrives directly, without the Response wrapper.
     */
    fun getActivitiesData(userId: String): LiveData<ResultMapper<List<ActivitiesModel>>> = profileApiServices.getActivities(userId)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    fun getCampaignList(userId: String): LiveData<ResultMapper<List<CampaignListModel>>> = profileApiServices.getCampaignList(userId)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Same shape as setProfileStatus: only the response status of the disconnect is returned.
     */
    fun disconnetProfileNetwork(userId: String, networkType: String): LiveData<ResultMapper<Response<Void>>> = profileApiServices.disconnetProfile(userId, networkType)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The caller builds the request body, and the server's answer is exposed as a plain String.
     */
    fun connectProfileNetwork(userId: String, body: RequestBody): LiveData<ResultMapper<String>> = profileApiServices.connectProfileNetwork(userId, body)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    fun setNetworkPrice(userId: String, body: RequestBody): LiveData<ResultMapper<Response<Void>>> = profileApiServices.setProfileNetworkPrice(userId, body)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The model is the request payload, and only the status of the update comes back.
     */
    fun updateUserDetail(userId: String, model: UpdateProfileModel): LiveData<ResultMapper<Response<Void>>> = profileApiServices.updateUserDetail(userId, model)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    fun getUserDetail(userId: String): LiveData<ResultMapper<UserDetailModel>> = profileApiServices.getUserDetail(userId)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Returns the country list as received. getCountry below calls the same service and pairs each
     * name with a code. For example, "Germany" gives "DE", and a name Locale does not know gives
     * null.
     */
    fun getCountries(): LiveData<ResultMapper<List<CountryModel>>> = profileApiServices.getCountries()
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The Countries list with each name paired with its ISO alpha-2 code, found by matching the
     * name against the English country names of java.util.Locale (ignoring case).
     */
    fun getCountry(): LiveData<ResultMapper<CountryCodeModel>> = profileApiServices.getCountries()
        .map { countries -> CountryCodeModel(countries.map { item -> CountryCode(item.country, Locale.getISOCountries()
            .firstOrNull { Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(item.country, true) }) }) }
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Only the user id is sent; no amount is passed from here.
     */
    fun withDrawFunds(userId: String): LiveData<ResultMapper<Response<Void>>> = profileApiServices.withDrawFunds(userId)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Exchanges the server auth code from Google sign-in for access and refresh tokens.
     */
    fun getAuthTokens(serverAuthCode: String?): LiveData<ResultMapper<Response<ResponseBody>>> = profileApiServices.getGoogleAuthTokens(
        "https://www.googleapis.com/oauth2/v4/token",
        OuthTokenRequestModel(serverAuthCode, STARBOX_CLIENT_GOOGLE_ID, "YOUR_GOOGLE_CLIENT_SECRET", "", "authorization_code")
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The access token goes into the query string of the full URL given to the service.
     */
    fun getYoutubeData(accessToken: String): LiveData<ResultMapper<Response<ResponseBody>>> = profileApiServices.getYoutubeData(
        "https://www.googleapis.com/youtube/v3/channels?part=snippet&mine=true&access_token=$accessToken"
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Here the token is passed to the service as its second argument instead, in the form "Bearer
     * abc".
     */
    fun getAnalyticsData(accessToken: String): LiveData<ResultMapper<Response<ResponseBody>>> = profileApiServices.getAnalyticsData(
        "https://www.googleapis.com/analytics/v3/management/accountSummaries", "Bearer $accessToken"
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The file is sent as the multipart part "file"; the result is the new image URL.
     */
    fun uploadProfilePhoto(userId: String, filePath: String): LiveData<ResultMapper<String>> = profileApiServices.uploadProfilePhoto(
        userId, AppUtil.getImageRequestBody(filePath, "file")
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * redirect_uri must be the one the authorize request sent (ProfileFragment.doInstaLogin).
     */
    fun fetchInstagramAccessToken(code: String): LiveData<ResultMapper<Response<ResponseBody>>> = profileApiServices.getInstagramAccessToken(
        code, "YOUR_INSTAGRAM_CLIENT_ID", "YOUR_INSTAGRAM_CLIENT_SECRET",
        "https://www.app-callback.example/instagramcallback.php", "authorization_code"
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * Takes an access token such as fetchInstagramAccessToken yields, again in the query string.
     * The answer stays a raw ResponseBody for the caller to parse.
     */
    fun fetchInstagramInfo(accessToken: String?): LiveData<ResultMapper<Response<ResponseBody>>> = profileApiServices.getInstagramData(
        "https://graph.instagram.com/me?fields=id,username&access_token=$accessToken"
    ).toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    /**
     * The id is also passed to OuthTokenRequestModel in getAuthTokens.
     */
    companion object {
        /**
         * The Google OAuth web client id, used for requestIdToken and requestServerAuthCode.
         */
        const val STARBOX_CLIENT_GOOGLE_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"
    }
}
