/*
 * Offers two ways to log in: a Google button that opens the Play services sign-in screen, and an
 * email button that swaps in LoginFragment. The sign-in reply returns through onActivityResult and
 * handleSignInResult, which read the account's name, email and ID token. doLogin posts these as
 * JSON to LoginViewModel. On success it stores the reply in preferences, saves the token and opens
 * MainActivity. The GoogleApiClient is built lazily, auto-managed by the host LoginActivity and
 * disconnected in onDestroy.
 */
package com.mitavel.android.ui.fragment

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.onesignal.OneSignal
import com.orhanobut.logger.Logger
import com.squareup.moshi.Moshi
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.replaceFragment
import com.mitavel.android.extention.toast
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.viewmodel.LoginViewModel
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class LoginOptionFragment : BaseFragment(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Request code for the READ_CONTACTS permission request, matched again in
     * onRequestPermissionsResult.
     */
    private var requestReadContacts = 0

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first read, which needs viewModelFactory injected by onAttach first; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[LoginViewModel::class.java]
    }

    /**
     * Request code given to startActivityForResult and checked in onActivityResult to pick out the
     * sign-in reply.
     */
    private var googleRcSignIn = 147
    /**
     * Set by onConnectionFailed to the most recent failure.
     */
    private var connectionResult: ConnectionResult? = null


    /**
     * Built on first access; the cast to LoginActivity for enableAutoManage throws
     * ClassCastException if the fragment is hosted elsewhere.
     */
    val googleApiClient: GoogleApiClient by lazy {
        // Asking for the ID token, profile and email is what fills idToken, displayName and email,
        // which handleSignInResult reads.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(ProfileViewModel.STARBOX_CLIENT_GOOGLE_ID)
            .requestProfile()
            .requestEmail()
            .build()

        GoogleApiClient.Builder(Ext.ctx)
            .addConnectionCallbacks(this)
            .enableAutoManage(activity as LoginActivity, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
    }

    /**
     * Injection runs before super so the factory is ready before anything can touch viewModel.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_option, container, false)
    }

    override fun initViews() {
        view?.findViewById<AppCompatButton>(R.id.btnGoogleLogin)?.click {
            googlePlusSignIn()
        }
        view?.findViewById<TextView>(R.id.btnEmailLogin)?.click {
            activity?.supportFragmentManager.replaceFragment(LoginFragment(), R.id.frameLayout)
        }

    }


    /**
     * Only a connected client is released, by detaching it from the activity's auto-management and
     * then disconnecting it.
     */
    private fun invalidateGoogleClient() {
        if (googleApiClient.isConnected) {
            googleApiClient.stopAutoManage(activity as LoginActivity)
            googleApiClient.disconnect()
        }
    }

    private fun googlePlusSignIn() {
        // The picked account comes back to onActivityResult under googleRcSignIn (147).
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), googleRcSignIn)
    }


    private fun populateAutoComplete() {
        if (!mayRequestContacts()) with(Unit) {
        }
    }


    /**
     * Returns true when contacts can be read already: below API 23, or when the permission is
     * granted. Otherwise it asks and returns false. When a rationale is due, the request is tied
     * to the OK action of a Snackbar anchored on btnLogin. If that view is absent, no request is
     * made.
     */
    private fun mayRequestContacts(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        if (ContextCompat.checkSelfPermission(Ext.ctx, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            view?.findViewById<AppCompatButton>(R.id.btnLogin)?.let {
                Snackbar.make(it, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok) {
                        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), requestReadContacts)
                    }
            }
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), requestReadContacts)
        }
        return false
    }

    /**
     * A null or failed result only hides the progress bar. On success the bar is hidden again
     * before doLogin shows its own.
     */
    private fun handleSignInResult(result: GoogleSignInResult?) {
        println("result = [${result}]")
        if (result != null && result.isSuccess) {
            showProgressBar(findColor(R.color.colorYellow))
            val acct = result.signInAccount
            if (acct != null) {
                val username = acct.displayName
                val email = acct.email
                val googleIDToken = acct.idToken

                cancelProgressBar()

                // Email and name are both required. A null ID token is still passed on.
                if (email != null && username != null) doLogin(email, username, googleIDToken)
                else toast(getString(R.string.anonymous_error))
            }
        } else {
            cancelProgressBar()
        }
    }

    private fun doLogin(strEmail: String, userName: String, googleIDToken: String?) {
        AppUtil.analyticsApiEvent(requireContext(), "api_event", "Google Login")
        showProgressBar(findColor(R.color.colorYellow))
        // The OneSignal push token goes with the login so the server can link this device.
        val permissionSubscriptionState = OneSignal.getPermissionSubscriptionState()

        // With org.json, put with a null value removes the key, so a null push token or ID token
        // leaves that field out of the body.
        val jsonObject = JSONObject()
        jsonObject.put("email", strEmail)
        jsonObject.put("userName", userName)
        jsonObject.put("pushToken", permissionSubscriptionState.subscriptionStatus.pushToken)
        jsonObject.put("googleIDToken", googleIDToken)

        val mediaType = MediaType.parse("application/json")

        val googleLogins: LiveData<ResultMapper<LoginModel>> =
            viewModel.getGoogleLoginData(RequestBody.create(mediaType, jsonObject.toString()))

        // The observer removes itself on the first emission, so one request leads to at most one
        // navigation or error toast.
        googleLogins.observe(this, { mapper ->
            googleLogins.removeObservers(this)
            cancelProgressBar()
            when (mapper) {
                is ResultMapper.Success -> {
                    Logger.d(mapper.data)
                    // The full LoginModel is kept as JSON under Pref_Login, next to the login flag
                    // and the token.
                    val adapter = Moshi.Builder().build().adapter(LoginModel::class.java)
                    val json = adapter.toJson(mapper.data)
                    prefsHelper["Pref_Login"] = json
                    prefsHelper["isLogedin"] = true
                    // The non-null assertion needs a token in every successful reply; a null one
                    // throws NullPointerException.
                    prefsHelper["token"] = mapper.data.token!!
                    //Set Login and store to db
                    viewModel.saveToken(mapper.data.token)
                    //Open main activity
                    activity?.let {
                        it.startActivity(Intent(it, MainActivity::class.java))
                    }
                    // Finishing the host keeps Back from returning to the login screen.
                    activity?.finish()
                }
                is ResultMapper.Failure -> {
                    Logger.d(mapper)
                    toast(getString(R.string.anonymous_error))
                }
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == requestReadContacts) {
            // Acts only on a single grant that was approved.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                populateAutoComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left to super. A null Intent yields a null result, which
        // handleSignInResult treats as a failure.
        if (requestCode == googleRcSignIn) {
            try {
                // Any exception while unpacking the result is printed and swallowed, so the
                // progress bar stays in its current state.
                handleSignInResult(data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onConnected(bundle: Bundle?) {
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        this.connectionResult = result
        // Failures that have a resolution are only stored. For the rest, Play services builds an
        // error dialog for errorCode, which can be null, hence the safe call.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), result.errorCode, 0)?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client is released after super.onDestroy; if it was never built, the lazy access
        // here builds it first.
        invalidateGoogleClient()
    }

}
