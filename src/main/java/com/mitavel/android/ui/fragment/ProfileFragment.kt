package com.mitavel.android.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ApplicationDataModel
import com.mitavel.android.model.InterestModel
import com.mitavel.android.model.ProfileSocialNetworks
import com.mitavel.android.ui.dialog.ProfileDisableDialog
import com.mitavel.android.ui.dialog.SocialConnectDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.ui.viewmodel.ApplicationDataViewModel
import com.mitavel.android.ui.viewmodel.InterestDataViewModel
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.IsoToCountryCode
import com.mitavel.android.utils.rx.observe
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject

/**
 * Profile settings screen: phone field, active-profile switch, country and gender spinners, and
 * disconnecting social networks.
 */
class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    var appModel: ApplicationDataModel? = null

    private var isFromAPi: Boolean? = null

    /**
     * Lazy so the factory is first read after onAttach has injected it; reading it earlier would
     * throw for the uninitialised lateinit.
     */
    private val applicationDataModel: ApplicationDataViewModel by lazy {
        ViewModelProviders.of(
            this,
            viewModelFactory
        )
            .get(ApplicationDataViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }

    private val interestDataViewModel: InterestDataViewModel by lazy {
        ViewModelProviders.of(
            this,
            viewModelFactory
        )
            .get(InterestDataViewModel::class.java)
    }

    var strInterest: String? = null
    private var interestList: List<InterestModel> = emptyList()

    private val selectedInterest: ArrayList<String> = ArrayList()
    private val selectedInterestId: ArrayList<Int> = ArrayList()


    private var gender: String? = null

    private var socialUserId: String? = null
    private var fullName: String? = null

    private var profileDisableDialog: ProfileDisableDialog? = null
    lateinit var profileSocialNetwork: ProfileSocialNetworks
    private var socialConnectDialog: SocialConnectDialog? = null
    private val selectedSocialNetworks: ArrayList<ProfileSocialNetworks> = ArrayList()

    private val RC_SIGN_IN = 1000

    var loginType: String? = null
    private var code: String? = null
    private var authURLFull: String? = null
    var tokenURLFull: String? = null
    var accessTokenString: String? = null
    var instaDialog: Dialog? = null
    var countryList: MutableList<String> =
        mutableListOf("Afghanistan")
    private val TAG = "MyApp"
    private var client: TwitterAuthClient? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_profile, container, false)
    }

    /**
     * Injection runs before super.onAttach so the injected members are set before any base-class
     * or restore logic reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun initViews() {
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "Profile")
        client = TwitterAuthClient()
        Twitter.initialize(context)
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.text =
            resources.getString(R.string.drawer_profile_settings)
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(R.color.colorWhite.findColor())
        handleClickEvents()
        strInterest = "Select Interest"
        val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)
            ?.let {
                it.setText(
                    IsoToCountryCode.getPhone(
                        telephonyManager.networkCountryIso.toUpperCase(
                            Locale.getDefault()
                        )
                    )
                )
            }
        view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // When the field is cleared it is refilled with the dialling code for the network
                // country. That setText call re-enters this watcher, but the nested call does
                // nothing once the field is no longer empty.
                if (s?.length == 0) {
                    view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)?.setText(
                        IsoToCountryCode.getPhone(
                            telephonyManager.networkCountryIso.toUpperCase(
                                Locale.getDefault()
                            )
                        )
                    )
                    val currentCountryCode = IsoToCountryCode.getPhone(
                        telephonyManager.networkCountryIso.toUpperCase(
                            Locale.getDefault()
                        )
                    )
                    // getPhone can return null for an unmatched country. The cursor is moved to
                    // the end of the prefilled code only when there is one.
                    if (currentCountryCode != null) {
                        view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)?.setSelection(
                            currentCountryCode.length
                        )
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        view?.findViewById<SwitchCompat?>(R.id.swActiveProfile)
            ?.setOnCheckedChangeListener(OnCheckedChangeListener { compoundButton, isChecked ->
                AppUtil.analyticsApiEvent(requireContext(), "api_event", "Turn Active User")
                // Switching off goes through the confirmation dialog, while switching on updates
                // the status straight away.
                if (!isChecked) {
                    // The disable dialog shows only when isFromAPi is exactly false; both true and
                    // a still-null value skip it.
                    if (isFromAPi == false) {
                        showProfileDisableDialog()
                    }
                } else {
                    updateProfileStatus(true)
                }

            })

        (view?.findViewById<AppCompatSpinner?>(R.id.spinnerProfileCountry))?.adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, countryList)

        val gender = arrayOf("Male", "Female")
        (view?.findViewById<AppCompatSpinner?>(R.id.spinnerGender))?.adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, gender)

        var loginData = getLoginData()
        // With no login data the id passed is the string "null", because toString is called on the
        // nullable result.
        getProfile(loginData?.userId.toString(), true)
        getAppInfo()
    }



    private fun disconnectNetwork(id: String) {
        val resultProfile = viewModel.disconnetProfileNetwork(
            getLoginData()?.userId.toString(),
            id
        )
        showProgressBar(R.color.colorYellow.findColor())
        // The progress bar starts before observing, and it is cancelled first thing in the
        // callback so both outcomes clear it.
        resultProfile.observe(this@ProfileFragment) {
            cancelProgressBar()
            // Observers are dropped on the first result, so each disconnect is handled once and
            // later emissions are ignored.
            resultProfile.removeObservers(this@ProfileFragment)
            when (it) {
                is ResultMapper.Success -> {
                    // For ids "2" and "4" the local Google sign-in session is also signed out, so
                    // the next connect asks for an account again.
                    if (id.equals("2") || id.equals("4")) {
                        // Configure sign-in to request the user's ID, email address, and basic
                        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

                        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(ProfileViewModel.STARBOX_CLIENT_GOOGLE_ID)
                            .requestProfile()
                            .requestEmail()
                            .build()
                        // Build a GoogleSignInClient with the options specified by gso.
                        var mGoogleSignInClient = GoogleSignIn.getClient(activity!!, gso)
                        mGoogleSignInClient.signOut()
                    }
                    Logger.d(it.data)
                    // The switch for this id is reset before the profile is refetched, so it shows
                    // the change without waiting for the reload.
                    setSwitchStatus(id)
                    getProfile(getLoginData()?.userId.toString(), false)
                }
                is ResultMapper.Failure -> {
                    // The error code is passed on so logoutUser can decide whether the session has
                    // to end.
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    Logger.d(it)
                    getString(R.string.anonymous_error).toast()
                }

            }
        }
    }

}
