/*
 * Runs the sign-in screen: it reads the email and password from the layout, checks them locally,
 * and sends them with the device's push token to the login view model as a JSON request body. The
 * view model's result is observed once. Success stores the serialized login data and the token in
 * preferences and opens the main activity, while a 401 failure shows the same error banner as a
 * failed local check. The banner's background also acts as state: typing in the email field
 * restores the prompt only while the error background is showing.
 */
package com.mitavel.android.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.onesignal.OSPermissionSubscriptionState
import com.onesignal.OneSignal
import com.orhanobut.logger.Logger
import com.squareup.moshi.Moshi
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.isEmail
import com.mitavel.android.extention.click
import com.mitavel.android.extention.replaceFragment
import com.mitavel.android.extention.toast
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.viewmodel.LoginViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.support.AndroidSupportInjection
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import javax.inject.Inject

class LoginFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, which happens only inside doNormalLogin, so the injected factory is
     * already set by then.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java) }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is filled before anything can
        // reach the lazy viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun initViews() {
        // The subscription state is read once here, and the login click later checks this same
        // snapshot for a push token instead of asking again.
        val status: OSPermissionSubscriptionState? = OneSignal.getPermissionSubscriptionState()
        // Only logs the ids; nothing here feeds the login request.
        OneSignal.idsAvailable { userId, registrationId ->
            Log.d("debug", "User:$userId")
            if (registrationId != null) Log.d("debug", "registrationId:$registrationId")
        }

        view?.run {
            findViewById<AppCompatButton>(R.id.btnLogin)?.click {
                val strEmail = view?.findViewById<AppCompatEditText>(R.id.edtEmail)?.text.toString().trim()
                val strPassword = view?.findViewById<AppCompatEditText>(R.id.edtPassword)?.text.toString().trim()
                if (strEmail.isNotEmpty() && strEmail.isEmail() && strPassword.isNotEmpty()) {
                    // Without a push token the request is never sent and only a toast is shown.
                    if (status?.subscriptionStatus?.pushToken.isNullOrEmpty()) {
                        toast(getString(R.string.anonymous_error))
                    } else {
                        doNormalLogin(strEmail, strPassword, status?.subscriptionStatus?.pushToken!!)
                    }
                } else {
                    setLoginError()
                }
                // The watcher is attached inside the click handler, so it exists only after the
                // first login tap.
                view?.findViewById<AppCompatEditText>(R.id.edtEmail)?.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val txtError = view?.findViewById<TextView>(R.id.tvEmailError)
                        // Compares drawable constant states to tell whether the banner currently
                        // has the error_bg background that setLoginError sets.
                        val con = if (txtError == null || txtError.background == null) null else txtError.background.constantState
                        // Reset only while the error background is shown
                        if (con == Ext.ctx.getDrawable(R.drawable.error_bg)?.constantState && count > 0) {
                            resetErrorMessage()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }
                })
            }

            view?.findViewById<TextView>(R.id.tvForgotPassword)?.click {
                replaceFragment(activity?.supportFragmentManager, ForgotPasswordFragment(), R.id.frameLayout)
            }

            view?.findViewById<AppCompatImageView>(R.id.ivEmailClose)?.click {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Reverses setLoginError with the prompt text, yellow color and transparent background. This
     * also makes the watcher's background check fail until the next error.
     */
    fun resetErrorMessage() {
        view?.findViewById<TextView>(R.id.tvEmailError)?.setText(R.string.please_login)
        view?.findViewById<TextView>(R.id.tvEmailError)?.setTextColor(findColor(R.color.colorYellow))
        view?.findViewById<TextView>(R.id.tvEmailError)?.setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Used both for a failed local check and for a 401 reply, so the user sees one message in
     * either case.
     */
    private fun setLoginError() {
        view?.findViewById<TextView>(R.id.tvEmailError)?.setText(R.string.invalid_email_password)
        view?.findViewById<TextView>(R.id.tvEmailError)?.setTextColor(findColor(R.color.colorWhite))
        view?.findViewById<TextView>(R.id.tvEmailError)?.setBackgroundResource(R.drawable.error_bg)
    }

    private fun doNormalLogin(strEmail: String, strPassword: String, token: String) {

        showProgressBar(findColor(R.color.colorYellow))

        AppUtil.analyticsApiEvent(requireContext(),"api_event","Normal Login")
        val body = JSONObject()
        body.put("email", strEmail)
        body.put("password", strPassword)
        body.put("pushToken", token)
        // The body is plain JSON text with the keys email, password and pushToken.
        val request = MediaType.parse("application/json").run { RequestBody.create(this, body.toString()) }
        val loginData = viewModel.getLoginData(request)
        loginData?.observe(this) {
            cancelProgressBar()
            // Observers are removed on the first emission so each request's result is handled
            // once, even if the source emits again.
            loginData.removeObservers(this@LoginFragment)

            when (it) {
                is ResultMapper.Success -> {
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter = moshi.adapter(LoginModel::class.java)
                    val loginStr = jsonAdapter.toJson(it.data)
                    // The whole LoginModel is stored as Moshi JSON under "Pref_Login", next to a
                    // login flag and the token. The !! on the next line throws if the reply has no
                    // token.
                    prefsHelper.set("Pref_Login", loginStr)
                    prefsHelper.set("isLogedin", true)
                    prefsHelper.set("token", it.data.token!!)
                    viewModel.saveToken(it.data.token)
                    cancelProgressBar()
                    activity?.startActivity(Intent(activity, MainActivity::class.java))
                    // Closes the hosting activity once MainActivity is started, so going back does
                    // not return to this screen.
                    activity?.finish()
                }

                is ResultMapper.Failure -> {
                    Logger.d(it)
                    cancelProgressBar()
                    // Only the code taken from the failure's errorMessage is passed on.
                    handleFailureResult(it.errorMessage.code())
                }
            }
        }
    }

    private fun handleFailureResult(errorCode: Int) {
        // Only 401 has a branch. Any other code, such as 500, leaves the screen unchanged apart
        // from the hidden progress bar.
        when (errorCode) {
            401 -> {
                setLoginError()
            }
        }
    }
}
