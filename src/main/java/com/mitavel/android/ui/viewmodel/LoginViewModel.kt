/*
 * Turns each login-related service call into LiveData of ResultMapper-wrapped results, with
 * scheduling supplied to toResult by the injected SchedulerProvider, and passes a session token to
 * the AuthInterceptor. Every call to a getter starts a new service request.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.interceptor.AuthInterceptor
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.LoginApiServices
import com.mitavel.android.model.LoginModel
import com.mitavel.android.utils.rx.toResult
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import okhttp3.RequestBody
import retrofit2.Response
import javax.inject.Inject

/**
 * ViewModel for the Login screen
 */
class LoginViewModel @Inject constructor(
    private val loginApiServices: LoginApiServices,
    private val authInterceptor: AuthInterceptor,
    private val schedulerProvider: SchedulerProvider
): ViewModel() {

    /**
     * The compose step maps each result to itself, so values pass through unchanged; the return
     * type is nullable, and the safe call yields null if compose returns null.
     */
    fun getLoginData(body: RequestBody): LiveData<ResultMapper<LoginModel>>? = loginApiServices.doNormalLogin(body)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()


    /**
     * The !! asserts that the LiveData is non-null and throws a NullPointerException otherwise.
     */
    fun getGoogleLoginData(body: RequestBody): LiveData<ResultMapper<LoginModel>> = loginApiServices.doGoogleLogin(body)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    fun getForgotPasswordData(body: RequestBody): LiveData<ResultMapper<Response<Void>>> = loginApiServices.doForgotPassword(body)
        .toResult(schedulerProvider).compose { it.map { e -> e } }?.toLiveData()!!

    fun saveToken(token: String) {
        authInterceptor.setSessionToken(token)
    }

}
