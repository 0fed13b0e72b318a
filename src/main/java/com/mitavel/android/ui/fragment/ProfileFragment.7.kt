package com.mitavel.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.toast
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import org.json.JSONObject

class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    private var accessTokenString: String? = null
    private var instaDialog: Dialog? = null
    private var code: String? = null
    private var fullName: String? = null
    private var socialUserId: String? = null
    private fun fetchInstagramAccessToken(code: String) {
        showProgressBar()
        val data = getViewModel().fetchInstagramAccessToken(code)
        observe(data, this){
           cancelProgressBar()
           instaDialog?.dismiss()
           // The observer is removed on its first result, so a later emission cannot run the token
           // exchange and the follow-up requests a second time.
           data.removeObservers(this)
           when(it){
                is ResultMapper.Success -> {
                    val response = it.data.body()?.string()
                    // A null or empty body ends the flow without a toast or a profile request.
                    if (!response.isNullOrEmpty()) {
                        val obj = JSONObject(response)
                        // The token is stored before fetchInstagramInfo because that call reads
                        // accessTokenString.
                        setAccessTokenString(obj.getString("access_token"))
                        Logger.e(response)
                        fetchInstagramInfo()
                    }
                }
               is ResultMapper.Failure -> {
                   AppUtil.logoutUser(it.errorMessage.code(), context, getPrefsHelper())
                   getString(R.string.anonymous_error).toast()
               }
            }
        }
    }

    private fun fetchInstagramInfo(){
        showProgressBar()
        val data = getViewModel().fetchInstagramInfo(accessTokenString)

        observe(data, this) {
            cancelProgressBar()
            data.removeObservers(this)
            when(it){
                is ResultMapper.Success -> {
                    val response = it.data.body()?.string()
                    if (!response.isNullOrEmpty()) {
                        Logger.e(response)
                        val obj = JSONObject(response)
                        fullName = obj.getString("username")
                        socialUserId = obj.getString("id")
                        getPrefsHelper().set("USER_TOKEN", accessTokenString.toString())
                        getPrefsHelper().set("USER_NAME", fullName.toString())
                        getPrefsHelper().set("USER_ID", socialUserId.toString())
                        // USER_ID and SOCIAL_ID both hold the same Instagram id.
                        getPrefsHelper().set("SOCIAL_ID", socialUserId.toString())
                        getPrefsHelper().set("USER_BLOGURL", "https://www.instagram.com/"+obj.optString("username"))
                        callProfileNetworkConnectAPi("1")
                    }
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), context, getPrefsHelper())
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    override fun onAttachmentSelection(type: Int) {
        // Only type 2 opens the gallery picker. Other values are ignored here.
        if (type == 2){
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            photoPickerIntent.type = "image/*"
            // Request code 5454 marks results from the gallery picker.
            startActivityForResult(photoPickerIntent, 5454)
        }
    }

    override fun onCameraSelection(intent: Intent) {
        // Request code 1212 marks results from the camera.
        startActivityForResult(intent, 1212)
    }

    inner class MyWVClient : WebViewClient() {
        @SuppressLint("Override")
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressBar()
        }

        /**
         * On API 21 and above WebView calls this overload. Older versions call the String overload
         * below, so both must check the same callback prefix.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // The Instagram redirect is handed to handleUrl instead of being loaded
            return if (request?.url.toString().startsWith("https://www.app-host.example/instagramcallback.php")) {
                handleUrl(request?.url.toString())
                // Returning true keeps the WebView from loading the callback page itself.
                return true
            } else false
        }

        @SuppressLint("Override")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (url!!.startsWith("https://www.app-host.example/instagramcallback.php")) {
                handleUrl(url)
                return true
            } else false
        }

        @SuppressLint("Override")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            cancelProgressBar()
            // The dialog is shown only after the page has loaded, and only while the fragment is
            // visible and resumed.
            if (isVisible && isResumed) {
                instaDialog!!.show()
            }
        }
    }
}
