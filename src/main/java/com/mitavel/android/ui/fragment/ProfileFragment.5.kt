package com.mitavel.android.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.nikola.jakshic.instagramauth.AuthManager
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ApplicationDataModel
import com.mitavel.android.model.InterestModel
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.helper.URIPathHelper
import com.mitavel.android.utils.rx.observe
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {
    private val RC_SIGN_IN: Int = 0
    private var instaDialog: Dialog? = null
    private lateinit var client: TwitterAuthClient
    private var loginType: String? = null
    private var authURLFull: String? = null
    private var tokenURLFull: String? = null
    private var code: String? = null
    private val selectedInterest = ArrayList<String>()
    private val selectedInterestId = ArrayList<Int>()

    private fun getAppInfo() {
        val applicationData: LiveData<ResultMapper<ApplicationDataModel>> =
            getApplicationDataModel().getApplicationData()

        observe(applicationData, this) { result ->
            cancelProgressBar()
            // The observer is removed after the first result, so each call handles only one
            // response.
            applicationData.removeObservers(this)
            when (result) {
                is ResultMapper.Success -> {
                    setAppModel(result.data)
                    Logger.d(result.data)
                }

                is ResultMapper.Failure -> {
                    // The HTTP error code is handed to logoutUser before anything else is done
                    // with the failure.
                    AppUtil.logoutUser(
                        result.errorMessage.code(), activity, prefsHelper
                    )
                    Logger.d(result)

                    // The snackbar needs a view to anchor to, so it is skipped when the fragment's
                    // view is gone or the text view is missing.
                    if (view != null) {
                        val tv = view!!.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)
                        if (tv != null)
                            snack("Something went wrong", tv, false)
                    }

                }
            }
        }
    }

    //Instagram Login
    private val TAG = ""

    fun setupWebviewDialog(url: String) {
        instaDialog = Dialog(requireContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        instaDialog?.setTitle("Insta Login")

        // With no attached context, no WebView is created and the dialog is left without content.
        val webView: WebView? = context?.let { WebView(it) }

        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        webView?.webViewClient = MyWVClient()
        webView?.settings?.javaScriptEnabled = true
        webView?.loadUrl(url)
        if (webView != null) {
            // The dialog only gets its content here. It is not shown by this method.
            instaDialog!!.setContentView(webView)
        }
    }

    fun handleUrl(url: String) {
        // The authorization code is the text after the first "=", with a trailing "#_" removed.
        // For example "…/callback?code=AbC123#_" splits into ["…/callback?code", "AbC123#_"],
        // which gives "AbC123".
        if (url.contains("code")) {
            val temp = url.split("=").toTypedArray()
            code = temp[1].replace("#_", "")
            code?.let { fetchInstagramAccessToken(it) }
        } else if (url.contains("error")) {
            val temp = url.split("=").toTypedArray()
            Log.e(TAG, "Login error: " + temp[temp.size - 1])
        }
    }

    fun doInstaLogin() {
        authURLFull =
            "https://api.instagram.com/oauth/authorize?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://www.app-callback.example/instagramcallback.php&scope=user_profile&response_type=code&display=touch&hl=en";

        tokenURLFull =
            "https://api.instagram.com/oauth/access_token?client_id=YOUR_INSTAGRAM_CLIENT_ID&client_secret=YOUR_INSTAGRAM_CLIENT_SECRET&redirect_uri=https://www.app-callback.example/instagramcallback.php&grant_type=authorization_code&hl=en";

        // tokenURLFull is only stored here. Only the authorize URL is loaded.
        setupWebviewDialog(authURLFull!!)
    }

    fun customLoginTwitter() {
        if (getTwitterSession() == null) {
            client.authorize(activity, object : Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>) {
                    Logger.d("twitter authorize : " + result.data.userName);
                    fetchTwitterEmail(result.data)
                }

                override fun failure(exception: TwitterException) {
                    toast("Failed to authenticate. Please try again.");
                }
            })
        } else {
            toast("User already authenticated")
            // This calls getTwitterSession again, so the API client is registered a second time.
            fetchTwitterEmail(getTwitterSession())
        }

    }

    /**
     * Each call also registers a Twitter API client as a side effect: a session client when a user
     * is logged in, otherwise a guest client. It returns the active session, or null if there is
     * none.
     */
    private fun getTwitterSession(): TwitterSession? {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // OkHttpClient object
        val client: OkHttpClient =
            OkHttpClient.Builder().addInterceptor(logging).build() // logging interceptor
        val twitterSession = TwitterCore.getInstance().sessionManager.activeSession as TwitterSession?

        val customApiClient: TwitterApiClient
        if (twitterSession != null) {
            // initialize TwitterApiClient
            customApiClient = TwitterApiClient(twitterSession, client)
            // add the customApiClient to the twitter instance
            TwitterCore.getInstance().addApiClient(twitterSession, customApiClient)
        } else {
            customApiClient = TwitterApiClient(client)
            TwitterCore.getInstance().addGuestApiClient(customApiClient)
        }

        Logger.d("Twitter customApiClient ->> " + customApiClient)
        Logger.d("Twitter ->> " + twitterSession)

        return twitterSession


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleAuthResponse(task)
        }
        // The Google check above does not return, so every result, including RC_SIGN_IN, is also
        // passed to either the Instagram or the Twitter handler, depending on loginType.
        if (loginType == "Instagram") {
            AuthManager.getInstance()
                .onActivityResult(requestCode, resultCode, data)
        } else {
            client.onActivityResult(requestCode, resultCode, data)
        }

        // Photo results are handled only when the picker or camera returned RESULT_OK. A cancelled
        // pick leaves the profile photo unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // photo taken with the camera
                1212 -> {
                    val uri = Uri.parse(AttachmentsOptionsBottomSheetDialog.mCurrentPhotoPath)
                    val imageFilePath: String = File(uri.path).toString()
                    uploadProfilePhoto(imageFilePath)
                }
                // image picked from the gallery
                5454 -> {
                    if (data != null) {
                        val selectedImage: Uri? = data.data
                        if (selectedImage != null) {
                            val uRIPathHelper = URIPathHelper()
                            val path: String = uRIPathHelper.getPath(context!!, selectedImage)

                            // A gallery URI that does not resolve to an existing local file is
                            // skipped without uploading.
                            if (File(path).exists()) {
                                //set profile pic
                                uploadProfilePhoto(path)
                            }
                        }
                    }
                }
            }
        }
    }

    fun fetchTwitterEmail(twitterSession: TwitterSession?) {
        val twitterAuthClient = TwitterAuthClient()
        twitterAuthClient.requestEmail(
            twitterSession,
            object : Callback<String>() {
                // The email in result is not stored. The preferences are filled from the session,
                // and a null session or field is stored as the text "null".
                override fun success(result: Result<String>) {
                    //here it will give u only email and rest of other information u can get from TwitterSession
                    prefsHelper["USER_TOKEN"] =
                        twitterSession?.authToken?.token.toString()
                    prefsHelper["USER_NAME"] =
                        twitterSession?.userName.toString()
                    prefsHelper["USER_ID"] =
                        twitterSession?.userId.toString()
                    prefsHelper["SOCIAL_ID"] =
                        twitterSession?.userId.toString()
                    prefsHelper["USER_BLOGURL"] =
                        "https://twitter.com/" + twitterSession?.userName

                    callProfileNetworkConnectAPi("3")
                }

                override fun failure(exception: TwitterException) {
                    toast("Failed to authenticate. Please try again.")
                }
            })
    }

    /*to receive select interest*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataFromBroadCast(selectedInterestList: ArrayList<InterestModel>?) {
        // Both lists are emptied first, so each event replaces the previous selection instead of
        // adding to it. The two lists stay index-aligned, with a text and an id per interest.
        selectedInterest.removeAll(selectedInterest)
        selectedInterestId.removeAll(selectedInterestId)
        if (selectedInterestList != null) {
            for (interestModel: InterestModel in selectedInterestList) {
                // Throws if any received interest has a null text or interestId.
                selectedInterest.add(interestModel.text!!)
                selectedInterestId.add(interestModel.interestId!!)
            }

        }
        Logger.d(selectedInterestList)
        Logger.d(selectedInterest)
        Logger.d(selectedInterest.joinToString())
        // A null event list leaves the selection empty, so the placeholder text is shown.
        if (selectedInterest.isEmpty() || selectedInterest == null)
            view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)
                ?.setText("select  intereste")
        else
            view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)
                ?.setText(selectedInterest.joinToString())


    }

    override fun onResume() {
        super.onResume()
        super.onResume()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text =
            resources.getString(R.string.drawer_profile_settings)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
            findColor(
                R.color.colorWhite
            )
        )

        try {
            // onResume runs every time the fragment returns to the foreground, so registration is
            // checked first to avoid registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onResume, so no events arrive after the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    /*profile photo upload */
    private fun uploadProfilePhoto(filePath: String) {
        val liveData: LiveData<ResultMapper<String>> = getViewModel().uploadProfilePhoto(
            loginData?.userId.toString(),
            filePath
        )
        // The progress bar is shown before observing and cancelled on the first result, whether it
        // succeeded or failed.
        showProgressBar(findColor(R.color.colorYellow))
        observe(liveData, this) { result ->
            cancelProgressBar()
            liveData.removeObservers(this)
            when (result) {
                is ResultMapper.Success -> {
                    //success
                    activity?.let {
                        // The uploaded image is loaded only while the activity and the profile
                        // image view still exist.
                        view?.findViewById<CircleImageView>(R.id.profile_image)?.let { imageView ->
                            Glide.with(
                                it
                            )
                                .load(result.data)
                                .apply(RequestOptions().fitCenter())
                                .into(
                                    imageView
                                )
                        }
                    }


                    Logger.d(result.data)
                }
                is ResultMapper.Failure -> {
                    //failure
                    AppUtil.logoutUser(
                        result.errorMessage.code(), activity, prefsHelper
                    )
                    Logger.d(result)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }

    }
}
