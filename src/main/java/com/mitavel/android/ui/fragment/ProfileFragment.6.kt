package com.mitavel.android.ui.fragment

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.toast
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.dialog.LogoutDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    private var client: TwitterAuthClient? = null
    private val RC_SIGN_IN: Int
    private var code: String? = null
    private var loginType: String? = null

    private fun withDrawFunds(userId: String) {
        AppUtil.analyticsApiEvent(
            requireContext(),
            "api_event",
            "Withdraw funds"
        )
        val data = viewModel.withDrawFunds(userId)
        showProgressBar(findColor(R.color.colorYellow))
        data.observe(this) {
            cancelProgressBar()
            // Removing observers after the first result keeps a later emission from showing a
            // second toast.
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    val toastMessage = getString(R.string.toast_withdraw_fund)
                    toastMessage.toast()
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    val toastMessage = getString(R.string.anonymous_error)
                    toastMessage.toast()
                }
            }
        }
    }

    private fun doGoogleAuth() {
        val SCOPES: String
        // The match ignores case, and a null loginType never equals "Youtube", so the analytics
        // scope is the fallback.
        if (loginType.equals("Youtube", true)) {
            SCOPES = "https://www.googleapis.com/auth/youtube.readonly"
        } else {
            SCOPES = "https://www.googleapis.com/auth/analytics.readonly"
        }
        val googleSignInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestEmail()
            .requestScopes(Scope(SCOPES))
            .requestServerAuthCode(ProfileViewModel.STARBOX_CLIENT_GOOGLE_ID)
            .build()
        val googleSignInClient = GoogleSignIn.getClient(activity!!, googleSignInOptions)
        val signInIntent = googleSignInClient.signInIntent
        // The sign-in result comes back through onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun handleGoogleAuthResponse(completedTask: Task<GoogleSignInAccount>?) {
        try {
            val account = completedTask?.getResult(ApiException::class.java)
            // With a null task or account, toString() on the null values stores the literal text
            // "null" in both keys.
            prefsHelper["USER_NAME"] = account?.displayName.toString()
            prefsHelper["USER_ID"] = account?.id.toString()
            // This is the code asked for by requestServerAuthCode in doGoogleAuth, exchanged here
            // for access and refresh tokens.
            getAccessAndRefreshTokens(account?.serverAuthCode)
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    private fun getAccessAndRefreshTokens(serverAuthCode: String?) {
        val data = viewModel.getAuthTokens(serverAuthCode)
        showProgressBar()
        data.observe(this) {
            cancelProgressBar()
            // Detaching after the first emission makes this callback run once per request; without
            // it, a later value on the same LiveData would save the token and call the Google API
            // again.
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    val responseBodyWrap = it.data.body()
                    // OkHttp's ResponseBody.string() can be read only once, so the text is kept in
                    // responseBody and both JSON parses below reuse it instead of reading the body
                    // again.
                    val responseBody = responseBodyWrap?.string()
                    prefsHelper["USER_TOKEN"] =
                        JSONObject(responseBody).optString("access_token")
                    callGoogleApi(JSONObject(responseBody).optString("access_token"))
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    val toastMessage = getString(R.string.anonymous_error)
                    toastMessage.toast()
                }
            }
        }
    }

    private fun callGoogleApi(access_token: String) {
        val data: LiveData<ResultMapper<Response<ResponseBody>>>
        data = if (loginType.equals("Youtube", true)) {
            viewModel.getYoutubeData(access_token)
        } else {
            viewModel.getAnalyticsData(access_token)
        }
        showProgressBar()
        data.observe(this) {
            cancelProgressBar()
            // Same one-shot rule: the channel or site dialog should open only once for each token.
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    // Only status 200 opens a selection dialog; any other code that counts as
                    // success shows nothing.
                    if (it.data.code() == 200) {
                        if (getLoginType().equals("Youtube", true)) {
                            val responseBody = it.data.body()
                            selectYoutubeChannel(responseBody?.string())
                        } else {
                            //Analytics
                            val responseBody = it.data.body()
                            selectAnalytics(responseBody?.string())
                        }
                    }
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    val toastMessage = getString(R.string.anonymous_error)
                    toastMessage.toast()
                }
            }
        }
    }

    private fun selectAnalytics(responseBody: String?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!, R.style.wipDialog)
        builder.setTitle("Select your blog site")
        try {
            var jsonObjArray =
                JSONObject(responseBody).getJSONArray("items")

            var siteName = ArrayList<String>()
            var accountID = ArrayList<String>()
            var webPropertyName = ArrayList<String>()
            var userId = ArrayList<String>()

            // The four lists get exactly one entry per web property, so one index picks the
            // matching site, id, property id and name.
            for (i in 0 until jsonObjArray.length()) {
                var jsonObjAccount = jsonObjArray.getJSONObject(i)
                val jsonObjArrayWebProp = jsonObjAccount.getJSONArray("webProperties")
                for (j in 0 until jsonObjArrayWebProp.length()) {
                    try {
                        var webPropertiesObj = jsonObjArrayWebProp.getJSONObject(j)
                        if (webPropertiesObj.has("websiteUrl")) {
                            siteName.add(webPropertiesObj.optString("websiteUrl"))
                        } else {
                            // An empty string keeps siteName the same length as the other lists
                            // when a property has no websiteUrl.
                            siteName.add("")
                        }
                        accountID.add(webPropertiesObj.optString("id"))
                        webPropertyName.add(webPropertiesObj.optString("internalWebPropertyId"))
                        userId.add(
                            webPropertiesObj.optString("name")
                        )
                    } catch (e: JSONException) {
                        Logger.e(e.message)
                    }
                }
            }
            // A missing "items" or "webProperties" key throws instead and reaches the outer catch,
            // which shows this same message.
            if (userId.isEmpty()) {
                "You don't have any website which is connected with Analytics".toast()
                return
            }
            // The click listener updates this captured index, and OK reads it, so pressing OK
            // without choosing takes the first entry.
            var selectedValue = 0 // Default selected item's index is 0
            val idsArray = userId.toTypedArray<CharSequence>()
            builder.setSingleChoiceItems(
                idsArray, selectedValue
            ) { dialog, which -> selectedValue = which }
            builder.setPositiveButton("OK") { dialog, which ->
                prefsHelper["USER_BLOGURL"] = siteName[selectedValue]
                prefsHelper["USER_NAME"] = userId[selectedValue]
                prefsHelper["SOCIAL_ID"] = accountID[selectedValue]
                prefsHelper["USER_ID"] = webPropertyName[selectedValue]
                callProfileNetworkConnectAPi("4")
            }
            builder.setNegativeButton("Cancel", null)
            val dialog = builder.create()
            // The dialog can be closed only with OK or Cancel; back and outside taps do nothing.
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            "You don't have any website which is connected with Analytics".toast()
        }
    }

    private fun selectYoutubeChannel(responseBody: String?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireActivity(),
            R.style.wipDialog
        )
        builder.setTitle("Select your Youtube channel")
        Log.i("array", responseBody.toString())
        try {
            var jsonObjArray =
                JSONObject(responseBody).getJSONArray("items")

            var channalURL = ArrayList<String>()
            var blogUrl = ArrayList<String>()
            for (i in 0 until jsonObjArray.length()) {
                var jsonObjAccount = jsonObjArray.getJSONObject(i)
                try {
                    var snippet = jsonObjAccount.optJSONObject("snippet").optString("title")
                    var channalText =
                        "https://www.youtube.com/channel/" + jsonObjAccount.optString("id")
                    // Every item adds one entry to each list, so an index into these lists also
                    // points at the same item in jsonObjArray.
                    blogUrl.add(snippet)
                    channalURL.add(channalText)
                } catch (e: JSONException) {
                    Logger.e(e.message)
                }
            }
            if (blogUrl.isEmpty()) {
                "You don't have any youtube channel".toast()
                return
            }
            var selectedValue = 0 // Default selected item's index is 0
            val idsArray = blogUrl.toTypedArray<CharSequence>()
            builder.setSingleChoiceItems(
                idsArray, selectedValue
            ) { dialog, which -> selectedValue = which }
            builder.setPositiveButton("OK") { dialog, which ->
                prefsHelper["USER_BLOGURL"] = channalURL[selectedValue]
                prefsHelper["SOCIAL_ID"] =
                    jsonObjArray.getJSONObject(selectedValue).getString("id")
                callProfileNetworkConnectAPi("2")
            }
            builder.setNegativeButton("Cancel", null)
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            "You don't have any youtube channel".toast()
        }
    }

    private fun showLogoutDialog() {
        LogoutDialog(activity!!, object : LogoutDialog.DialogClickListener {
            override fun onCancelClick(logoutDialog: LogoutDialog) {
                logoutDialog.dismiss()
            }

            override fun onLogoutClick(logoutDialog: LogoutDialog) {
                logoutDialog.dismiss()
                // Stored preferences are cleared before the Google sign-out and before
                // LoginActivity opens, so that screen starts with empty preferences.
                prefsHelper.clear()
                val googleSignInOptions: GoogleSignInOptions =
                    GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_SIGN_IN
                    )
                        .requestIdToken(ProfileViewModel.STARBOX_CLIENT_GOOGLE_ID)
                        .requestProfile()
                        .requestEmail()
                        .build()
                // Signing out clears the cached Google account, so the next sign-in shows the
                // account chooser again.
                GoogleSignIn.getClient(activity!!, googleSignInOptions)
                    .signOut()
                AppUtil.analyticsApiEvent(
                    context!!,
                    "api_event",
                    "Logout"
                )
                activity?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java))
                    // Finishing this activity keeps back navigation from returning to the
                    // logged-out profile.
                    it.finish()
                }
            }
        }).show()
    }
}
