/*
 * Fragment behind the profile settings screen. It loads the signed-in user's profile through
 * ProfileViewModel, fills the form and the four social-network rows, and sends edits, the active
 * flag, photo uploads, network prices and withdrawals back through the same view model. Nearly
 * every server call follows one pattern: show a progress bar, observe the returned LiveData of
 * ResultMapper, remove the observer on the first value, and on Failure pass the HTTP code to
 * AppUtil.logoutUser. Connecting a network is a chain: an OAuth step (Google sign-in for YouTube
 * and the blog, the Twitter SDK, or Instagram in a WebView dialog) writes the account into prefs
 * under USER_TOKEN, USER_NAME, USER_ID, SOCIAL_ID and USER_BLOGURL. callProfileNetworkConnectAPi
 * then sends those keys, a price dialog follows, and callProfileNetworkPriceAPi clears the keys
 * and reloads the profile. Started-activity results arrive in onActivityResult, and chosen
 * interests arrive over EventBus between onResume and onDestroyView.
 */
package com.mitavel.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.click
import com.mitavel.android.extention.equalsIgnoreCase
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.isVisible
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.validate
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ApplicationDataModel
import com.mitavel.android.model.InterestModel
import com.mitavel.android.model.ProfileSocialNetworks
import com.mitavel.android.model.SocialNetwork
import com.mitavel.android.model.UpdateProfileModel
import com.mitavel.android.ui.activity.InterestActivity
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.dialog.LogoutDialog
import com.mitavel.android.ui.dialog.ProfileDisableDialog
import com.mitavel.android.ui.dialog.SocialConnectDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.ui.viewmodel.ApplicationDataViewModel
import com.mitavel.android.ui.viewmodel.InterestDataViewModel
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.IsoToCountryCode
import com.mitavel.android.utils.helper.URIPathHelper
import com.mitavel.android.utils.rx.observe
import com.nikola.jakshic.instagramauth.AuthManager
import com.orhanobut.logger.Logger
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import dagger.android.support.AndroidSupportInjection
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Profile settings screen: phone field, active-profile switch, country and gender spinners, and
 * disconnecting social networks.
 * Profile screen that saves user details and per-network prices, and receives attachment picks
 * through OnAttachmentSelectionCallback.
 * Profile screen that shows the user's details, star level, balances and connected social
 * networks, and lets the user disconnect a network with its switch.
 */
class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    //region Fields
    var appModel: ApplicationDataModel? = null

    /**
     * Read by the active-profile switch listener, which shows the disable dialog only when this is
     * false. It stays null until the first full profile load, so unchecking the switch earlier
     * sends nothing and asks nothing.
     */
    private var isFromAPi: Boolean? = null

    /**
     * Scoped to this fragment and built on first use. The factory is lateinit, so the first access
     * must come after the injection in onAttach.
     */
    private val applicationDataModel: ApplicationDataViewModel by lazy {
        ViewModelProviders.of(
            this,
            viewModelFactory
        )
            .get(ApplicationDataViewModel::class.java)
    }

    /**
     * Set by AndroidSupportInjection.inject in onAttach. All three lazy view models read it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Source of every profile, network, upload, withdrawal and token call on this screen. Each of
     * its methods returns LiveData that this fragment observes once.
     */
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

    /**
     * Text shown in tvProfileInterestData. "Select Interest" is the placeholder when the profile
     * has no interests. getProfile also tests it when deciding whether to show the empty-profile
     * prompt.
     */
    var strInterest: String? = null
    private var interestList: List<InterestModel> = emptyList()

    /**
     * Names of the chosen interests. They are handed to InterestActivity and kept index-aligned
     * with selectedInterestId. getProfile appends to it, and the EventBus handler replaces its
     * contents.
     */
    private val selectedInterest: ArrayList<String> = ArrayList()
    /**
     * Ids sent in UpdateProfileModel when the profile is saved. They come from interestsWithIDs on
     * load, or from an InterestModel list posted over EventBus.
     */
    private val selectedInterestId: ArrayList<Int> = ArrayList()


    /**
     * Shadowed by local vals named gender in initViews and updateProfile, so those methods never
     * read or write this field.
     */
    private var gender: String? = null

    /**
     * Instagram account id from fetchInstagramInfo. It is copied into prefs as both USER_ID and
     * SOCIAL_ID.
     */
    private var socialUserId: String? = null
    /**
     * Instagram username from fetchInstagramInfo, stored as USER_NAME before the connect call.
     */
    private var fullName: String? = null

    /**
     * Built on first use and then reused. Its listener either re-checks the active switch or sends
     * the inactive status.
     */
    private var profileDisableDialog: ProfileDisableDialog? = null
    /**
     * Overwritten by getEnableNetwork for each entry it appends. It must be assigned there before
     * any read, as it is lateinit.
     */
    lateinit var profileSocialNetwork: ProfileSocialNetworks
    private var socialConnectDialog: SocialConnectDialog? = null
    /**
     * Appended to by getEnableNetwork, three entries per call, and emptied only after a successful
     * profile save.
     */
    private val selectedSocialNetworks: ArrayList<ProfileSocialNetworks> = ArrayList()

    /**
     * Request code for the Google sign-in activity. onActivityResult matches it to route the
     * result to handleGoogleAuthResponse.
     */
    private val RC_SIGN_IN = 1000

    /**
     * The running connect flow: "Youtube", "Blog", "Twitter" or "Instagram". It picks the Google
     * scope and which Google API callGoogleApi calls. In onActivityResult it also decides whether
     * a result goes to the Instagram AuthManager or the Twitter client.
     */
    var loginType: String? = null
    /**
     * Written by two flows: the country lookup in getProfile stores a cca2 value here, and
     * handleUrl stores the Instagram authorization code.
     */
    private var code: String? = null
    /**
     * Authorization address loaded into the Instagram WebView dialog. It is set by doInstaLogin.
     */
    private var authURLFull: String? = null
    /**
     * Token-exchange address set alongside authURLFull in doInstaLogin.
     */
    var tokenURLFull: String? = null
    /**
     * Instagram access token parsed in fetchInstagramAccessToken. fetchInstagramInfo reads it next
     * and stores it as USER_TOKEN.
     */
    var accessTokenString: String? = null
    /**
     * Full-screen dialog that hosts the Instagram login WebView. MyWVClient shows it when a page
     * finishes, and fetchInstagramAccessToken dismisses it whatever the token call returns.
     */
    var instaDialog: Dialog? = null
    /**
     * Backing list of the country spinner adapter set in initViews. It starts with a single entry.
     */
    var countryList: MutableList<String> =
        mutableListOf("Afghanistan")
    /**
     * Log tag used when the Instagram redirect reports an error.
     */
    private val TAG = "MyApp"
    /**
     * Twitter auth client created in initViews. onActivityResult forwards every non-Instagram
     * result to it, so initViews must have run before any activity result arrives, or this
     * lateinit read throws.
     */
    private lateinit var client: TwitterAuthClient
    //----------------------------------------------------------------------------------------------


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout. Every later lookup goes through the fragment's view, so
        // findViewById calls return null until this has returned.
        return inflater.inflate(R.layout.activity_profile, container, false)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory is set before anything
        // touches the lazy view models.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Reads the fragment's view, so it must run after onCreateView. It sets up the toolbar, click
     * handlers, phone prefix and spinners, then requests the profile and the app data.
     */
    override fun initViews() {
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "Profile")
        // A fresh auth client per setup. customLoginTwitter authorizes through it, and
        // onActivityResult forwards Twitter results to it.
        client = TwitterAuthClient()
        Twitter.initialize(context)
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.text =
            resources.getString(R.string.drawer_profile_settings)
        // Also done in onResume, so the toolbar look is restored whenever the screen comes back.
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(R.color.colorWhite.findColor())
        handleClickEvents()
        // Placeholder label until getProfile or an EventBus event supplies real interests.
        strInterest = "Select Interest"
        // The cast needs an attached context: when context is null, the null result cannot be cast
        // to TelephonyManager and the cast throws.
        val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Pre-fills the phone field with the dialling code for the SIM network's country, e.g. a
        // network ISO "in" is upper-cased to "IN" before the lookup. A full profile load later
        // overwrites this with the stored number.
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
                // nothing once the field is no longer empty. With no dialling code the field stays
                // empty, as refilling it with nothing would re-enter the watcher without end.
                if (s?.length == 0 && IsoToCountryCode.getPhone(
                        telephonyManager.networkCountryIso.toUpperCase(Locale.getDefault())) != null) {
                    view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)?.setText(
                        IsoToCountryCode.getPhone(
                            telephonyManager.networkCountryIso.toUpperCase(
                                Locale.getDefault()
                            )
                        )
                    )
                    // Looked up again so the caret can be placed after the prefix. A 3-character
                    // code puts the selection at index 3, so typing continues after it.
                    val currentCountryCode = IsoToCountryCode.getPhone(
                        telephonyManager.networkCountryIso.toUpperCase(
                            Locale.getDefault()
                        )
                    )
                    if (currentCountryCode != null) {
                        view?.findViewById<AppCompatEditText?>(R.id.edtProfilePhone)?.setSelection(
                            currentCountryCode.length
                        )
                    }

                }
            }

            // Only afterTextChanged does work; these two watcher callbacks are required by
            // TextWatcher.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Every toggle is logged as an analytics event. Unchecking asks for confirmation through
        // showProfileDisableDialog only once isFromAPi is false, while checking sends active=true
        // at once with no dialog.
        view?.findViewById<SwitchCompat?>(R.id.swActiveProfile)
            ?.setOnCheckedChangeListener(OnCheckedChangeListener { compoundButton, isChecked ->
                AppUtil.analyticsApiEvent(requireContext(), "api_event", "Turn Active User")
                if (!isChecked) {
                    if (isFromAPi == false) {
                        showProfileDisableDialog()
                    }
                } else {
                    updateProfileStatus(true)
                }

            })

        (view?.findViewById<AppCompatSpinner?>(R.id.spinnerProfileCountry))?.adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, countryList)

        // The order matters: index 0 is "Male" and index 1 is "Female". getProfile selects by
        // these indexes, and updateProfile sends the first letter lower-cased, "m" or "f".
        val gender = arrayOf("Male", "Female")
        (view?.findViewById<AppCompatSpinner?>(R.id.spinnerGender))?.adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, gender)

        // loginData may be null; toString then yields the text "null" as the user id sent to the
        // server.
        var loginData = getLoginData()
        // Passing true fills the editable fields. Later reloads pass false, so they refresh only
        // the network rows and the empty-profile check and keep the user's unsaved edits.
        getProfile(loginData?.userId.toString(), true)
        // Fills appModel, which the About, FAQ, Terms and Privacy links pass on to
        // StarBoxInfoActivity.
        getAppInfo()
    }



    /**
     * Network ids are the same strings as networkTypeId on the server: "1" Instagram, "2" YouTube,
     * "3" Twitter, "4" WordPress. The call sends only the user id and this id.
     */
    private fun disconnectNetwork(id: String) {
        val resultProfile = viewModel.disconnetProfileNetwork(
            getLoginData()?.userId.toString(),
            id
        )
        showProgressBar(R.color.colorYellow.findColor())
        // One-shot observer: it is removed on the first value, so a later emission cannot hide a
        // switch or reload the profile a second time.
        resultProfile.observe(this@ProfileFragment) {
            cancelProgressBar()
            resultProfile.removeObservers(this@ProfileFragment)
            when (it) {
                is ResultMapper.Success -> {
                    // YouTube and WordPress were connected through Google sign-in in doGoogleAuth.
                    // Signing out of that Google client means the next connect starts a new
                    // account choice.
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
                    // Hides the switch of the network just removed; the reload below then repaints
                    // its row as disconnected.
                    setSwitchStatus(id)
                    // Reloads with false so the form the user may be editing is not overwritten.
                    getProfile(getLoginData()?.userId.toString(), false)
                }
                is ResultMapper.Failure -> {
                    // The HTTP code goes to AppUtil.logoutUser, which decides whether this failure
                    // ends the session.
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    Logger.d(it)
                    getString(R.string.anonymous_error).toast()
                }

            }
        }
    }

    // Hides the switch of the given network type ("1" Instagram, "2" YouTube, "3" Twitter, "4" WordPress)
    private fun setSwitchStatus(networkTypeID: String) {
        return when (networkTypeID) {
            "1" -> {
                // requireView throws once the view is destroyed, and this runs from an async
                // callback, so a missing view ends the call quietly.
                if (view == null) return
                val swInsta = requireView().findViewById<SwitchCompat>(R.id.swInsta) ?: return
                swInsta.gone()
            }
            "2" -> {
                if (view == null) return
                val swYoutube = requireView().findViewById<SwitchCompat>(R.id.swYoutube) ?: return
                swYoutube.gone()
            }
            "3" -> {
                if (view == null) return
                val swTwitter = requireView().findViewById<SwitchCompat>(R.id.swTwitter) ?: return
                swTwitter.gone()
            }
            "4" -> {
                if (view == null) return
                val swWordPress =
                    requireView().findViewById<SwitchCompat>(R.id.swWordPress) ?: return
                swWordPress.gone()
            }
            else -> {

            }
        }
    }

    /**
     * The dialog and its listener are built once. Cancel and close re-check the switch, which
     * fires the switch listener with isChecked true and so sends active=true. Turn-off sends
     * active=false.
     */
    private fun showProfileDisableDialog() {
        if (profileDisableDialog == null) {
            profileDisableDialog = ProfileDisableDialog(
                requireActivity(),
                object : ProfileDisableDialog.DialogClickListner {
                    override fun onCancelClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = true
                    }

                    override fun onTurnOffClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        updateProfileStatus(false)
                    }

                    override fun onCloseClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = true
                    }
                })
        }
        profileDisableDialog?.show()
    }

    /**
     * Fire-and-forget: a success changes nothing on screen, and a failure only logs and may log
     * the user out. The switch keeps whatever state the user set.
     */
    private fun updateProfileStatus(isActive: Boolean) {
        showProgressBar(findColor(R.color.colorYellow))

        val profileStatusLiveData =
            viewModel.setProfileStatus(loginData?.userId.toString(), isActive)
        profileStatusLiveData.observe(this) {
            cancelProgressBar()
            profileStatusLiveData.removeObservers(this)
            if (it is ResultMapper.Failure) {
                AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                Logger.d(it)
            }
        }
    }


    private fun handleClickEvents() {
        // The profile picture tap opens the bottom sheet. Its choice comes back through
        // onAttachmentSelection or onCameraSelection.
        view?.findViewById<ImageView>(R.id.imageView15)?.setOnClickListener {
            showAttachmentOptions(it)
        }

        // Hides the empty-profile prompt that getProfile shows when required fields are missing,
        // letting the user reach the form.
        view?.findViewById<AppCompatTextView>(R.id.btnAddDetail)?.click {
            view?.findViewById<View>(R.id.includeEmptyProfile)?.gone()
        }
        // Both save buttons do the same thing: reveal the withdraw link, then run updateProfile,
        // which checks the age before sending.
        view?.findViewById<AppCompatButton>(R.id.btnProfileSaveBottom)?.click {
            view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.visiable()
            updateProfile(loginData?.userId.toString())
        }

        view?.findViewById<AppCompatButton>(R.id.btnProfileSaveTop)?.click {
            view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.visiable()
            updateProfile(loginData?.userId.toString())
        }
        // appModel is cast to Serializable, so it must be non-null. This and the three links below
        // rely on getAppInfo having already succeeded; a null appModel makes the cast throw.
        view?.findViewById<TextView>(R.id.tvProfileAbout)?.click {
            activity?.apply {
                startActivity(
                    Intent(
                        this,
                        StarBoxInfoActivity::class.java
                    ).putExtra("type", "AboutModel")
                        .putExtra(
                            "appData",
                            appModel as Serializable
                        )
                )
            }
        }
        view?.findViewById<TextView>(R.id.tvProfileFaq)?.click {
            activity?.apply {
                startActivity(
                    Intent(
                        this,
                        StarBoxInfoActivity::class.java
                    ).putExtra("type", "FAQ").putExtra(
                            "appData",
                            appModel as Serializable
                        )
                )
            }
        }
        view?.findViewById<TextView>(R.id.tvProfileTerms)?.click {
            activity?.apply {
                startActivity(
                    Intent(
                        this,
                        StarBoxInfoActivity::class.java
                    ).putExtra("type", "TermsModel").putExtra(
                            "appData",
                            appModel as Serializable
                        )
                )
            }
        }

        view?.findViewById<TextView>(R.id.tvProfilePrivacy)?.click {
            activity?.apply {
                startActivity(
                    Intent(
                        this,
                        StarBoxInfoActivity::class.java
                    ).putExtra("type", "PrivacyModel").putExtra(
                            "appData",
                            appModel as Serializable
                        )
                )
            }
        }

        // YouTube and the blog both go through Google sign-in. loginType is set first because
        // doGoogleAuth, onActivityResult and callGoogleApi all branch on it.
        view?.findViewById<AppCompatTextView>(R.id.tvYoutubeConnect)?.click {
            loginType = "Youtube"
            doGoogleAuth()
        }

        view?.findViewById<AppCompatTextView>(R.id.btnWordPressConnect)?.click {
            loginType = "Blog"
            doGoogleAuth()
        }


        // Twitter results come back through onActivityResult into client, which is reached because
        // loginType is not "Instagram".
        view?.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)?.click {
            loginType = "Twitter"
            customLoginTwitter()
        }

        // Instagram login runs inside a WebView dialog, not a separate activity. The redirect is
        // caught in MyWVClient.
        view?.findViewById<AppCompatTextView>(R.id.tvInstaConnect)?.click {
            loginType = "Instagram"
            doInstaLogin()
        }
        // Passes the current interest names so InterestActivity can start with them. The chosen
        // list comes back over EventBus to getDataFromBroadCast.
        view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)?.click {
            val interestIntent = Intent(context, InterestActivity::class.java)
            interestIntent.putExtra("selectedInterest", selectedInterest)
            startActivity(interestIntent)
        }

        view?.findViewById<TextView>(R.id.tvProfileLogout)?.click {
            showLogoutDialog()
        }
        // Only the PayPal field's text is checked here, and only for being blank. The email is not
        // sent by withDrawFunds; the server gets the user id alone.
        view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.click {
            val email =
                view?.findViewById<AppCompatEditText>(R.id.edtPaypalEmail)?.text.toString()
            when {
                email.isBlank() -> {
                    "Please enter PayPal email address".toast()

                }
                else -> withDrawFunds(loginData?.userId.toString())
            }

        }

    }


    /**
     * Passes this fragment as the selection callback with the profile flag, so the sheet's choice
     * returns to onAttachmentSelection or onCameraSelection.
     */
    private fun showAttachmentOptions(view: View) {
        activity?.supportFragmentManager?.let {
            AttachmentsOptionsBottomSheetDialog.newInstance(this, AttachmentsOptionsBottomSheetDialog.IS_PROFILE)
                .show(it, AttachmentsOptionsBottomSheetDialog::class.java.simpleName)
        }
    }

    /**
     * Appends one entry for each of networks 1 to 3, marked true only when that switch is both
     * visible and checked. For example, a connected Instagram and nothing else gives
     * (1,true),(2,false),(3,false). The list is shared and not cleared here, so each call adds
     * three more entries.
     */
    private fun getEnableNetwork(): ArrayList<ProfileSocialNetworks> {
        if (view?.findViewById<SwitchCompat>(R.id.swInsta)?.isVisible == true && view?.findViewById<SwitchCompat>(
                R.id.swInsta
            )?.isChecked == true
        ) {
            profileSocialNetwork = ProfileSocialNetworks(1, true)
            selectedSocialNetworks.add(profileSocialNetwork)
        } else {
            profileSocialNetwork = ProfileSocialNetworks(1, false)
            selectedSocialNetworks.add(profileSocialNetwork)
        }

        if (view?.findViewById<SwitchCompat>(R.id.swYoutube)?.isVisible == true && view?.findViewById<SwitchCompat>(
                R.id.swYoutube
            )?.isChecked == true
        ) {
            profileSocialNetwork = ProfileSocialNetworks(2, true)
            selectedSocialNetworks.add(profileSocialNetwork)
        } else {
            profileSocialNetwork = ProfileSocialNetworks(2, false)
            selectedSocialNetworks.add(profileSocialNetwork)

        }

        if (view?.findViewById<SwitchCompat>(R.id.swTwitter)?.isVisible == true && view?.findViewById<SwitchCompat>(
                R.id.swTwitter
            )?.isChecked == true
        ) {
            profileSocialNetwork = ProfileSocialNetworks(3, true)
            selectedSocialNetworks.add(profileSocialNetwork)
        } else {
            profileSocialNetwork = ProfileSocialNetworks(3, false)
            selectedSocialNetworks.add(profileSocialNetwork)

        }
        return selectedSocialNetworks
    }

    /**
     * isComingFromShow is true when opened from an existing price row and false straight after a
     * connect. On save, a type above zero sends the prices and closes the dialog. A type of zero
     * or less leaves the dialog open and sends nothing.
     */
    private fun showSocialMediaConnectionDialog(
        networkTypeID: String,
        price: String,
        inclusivePrice: String,
        isComingFromShow: Boolean
    ) {
        socialConnectDialog = SocialConnectDialog(requireActivity(), networkTypeID, inclusivePrice, isComingFromShow, price,
            object : SocialConnectDialog.DialogClickListner {
                override fun onSaveClick(type: Int, price: Int, storyPrice: Int, dialog: SocialConnectDialog) {
                    if (type > 0) {
                        callProfileNetworkPriceAPi(type, price, storyPrice)
                        dialog.dismiss()
                    }
                }

                override fun onCloseClick(dialog: SocialConnectDialog) {
                    dialog.dismiss()
                }
            })
        socialConnectDialog?.show()
    }

    /**
     * Sends the account that an OAuth flow just wrote into prefs. A key that was never written
     * goes out as an empty string. The success payload is handed to the price dialog as its price.
     */
    fun callProfileNetworkConnectAPi(type: String) {
        AppUtil.analyticsApiEvent(requireContext(), "api_event", "Connect social")
        val jsonObject = JSONObject()
        jsonObject.put("networkTypeId", type)
        jsonObject.put("networkToken", getPrefsHelper()["USER_TOKEN", ""])
        jsonObject.put("netUsername", getPrefsHelper()["USER_NAME", ""])
        jsonObject.put("netUserId", getPrefsHelper()["USER_ID", ""])
        jsonObject.put("netUserIdStr", getPrefsHelper()["SOCIAL_ID", ""])
        jsonObject.put("blogUrl", getPrefsHelper()["USER_BLOGURL", ""])

        // The JSON text is sent as an application/json body. Values read from prefs go out as
        // strings, and the type keeps the string form it was given, e.g. "3".
        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        val data = viewModel.connectProfileNetwork(
            getLoginData()?.userId.toString(),
            requestBody
        )
        showProgressBar()
        data.observe(this) {
            cancelProgressBar()
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)
                    // Shows the price dialog for the network just connected. The second price is
                    // "0" here, and the dialog is marked as not opened from a price row.
                    showSocialMediaConnectionDialog(type, it.data, "0", false)
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    Logger.d(it)
                    toast(getString(R.string.price_update_fail))
                }
            }
        }
    }

    /**
     * Sends both prices for one network type; only Instagram and Twitter show a second, story or
     * moment, price. On success the five social keys in prefs are blanked, so the next connect
     * cannot resend this account's token or ids.
     */
    @SuppressLint("CheckResult")
    fun callProfileNetworkPriceAPi(type: Int, price: Int, storyPrice: Int) {
        showProgressBar(findColor(R.color.colorYellow))

        val jsonObject = JSONObject()
        jsonObject.put("price", price)
        jsonObject.put("networkTypeId", type)
        jsonObject.put("priceStoryOrMoment", storyPrice)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        val data = viewModel.setNetworkPrice(getLoginData()?.userId.toString(), requestBody)
        data.observe(this) {
            cancelProgressBar()
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)
                    getPrefsHelper().set("USER_TOKEN", "")
                    getPrefsHelper().set("USER_NAME", "")
                    getPrefsHelper().set("USER_ID", "")
                    getPrefsHelper().set("SOCIAL_ID", "")
                    getPrefsHelper().set("USER_BLOGURL", "")
                    // Reload with false to repaint the network rows with the new prices.
                    getProfile(getLoginData()?.userId.toString(), false)
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    Logger.d(it)
                    toast(getString(R.string.price_update_fail))
                }
            }
        }
    }


    /**
     * The age field gates the whole save: it must be non-empty and not the text "null". It is
     * parsed with toInt, so it must hold digits only, e.g. "17".
     */
    private fun updateProfile(userId: String) {
        if (view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().isNotEmpty() &&
            !view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text?.trim()
                .toString().equalsIgnoreCase("null")
        ) {
            // Age rule: for example "13" shows the toast and sends nothing, while "14" passes.
            if (view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().trim().toInt() < 14) {
                "Age should be at least 14".toast()
                return
            }
            AppUtil.analyticsApiEvent(requireContext(), "api_event", "Update Profile")
            // Text fields are trimmed. A missing view gives the text "null" through toString
            // rather than an empty string.
            val number = view?.findViewById<AppCompatEditText>(R.id.edtProfilePhone)?.text.toString().trim()
            val country = view?.findViewById<AppCompatSpinner>(R.id.spinnerProfileCountry)?.selectedItem.toString()
            val city = view?.findViewById<AppCompatEditText>(R.id.edtProfileCity)?.text.toString().trim()
            val paypal = view?.findViewById<AppCompatEditText>(R.id.edtPaypalEmail)?.text.toString().trim()
            val userName = view?.findViewById<AppCompatEditText>(R.id.edtUserName)?.text.toString().trim()
            val description = view?.findViewById<AppCompatEditText>(R.id.edtProfileDescription)?.text.toString().trim()
            // Only the first letter of the spinner text is sent, lower-cased: "Female" becomes
            // "f".
            val gender = view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)?.selectedItem.toString().first().toString()
                .lowercase(Locale.getDefault())
            val age: Int = view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().trim().toInt()
            // selectedInterestId holds either the ids loaded with the profile or those chosen in
            // InterestActivity, whichever came last.
            val updateModel =
                UpdateProfileModel(
                    number, country, city, paypal, userName,
                    description, selectedInterestId, gender, age
                )
            showProgressBar(findColor(R.color.colorYellow))
            val data = viewModel.updateUserDetail(userId, updateModel)
            data.observe(this) {
                cancelProgressBar()
                data.removeObservers(this)
                when (it) {
                    is ResultMapper.Success -> {
                        // Clears the list getEnableNetwork fills. The fragment is then replaced by
                        // CampaignFragment with no back-stack entry, so Back does not return to
                        // this form.
                        selectedSocialNetworks.clear()
                        Logger.d(it.data)
                        replaceFragmentWithoutBackstack(
                            activity?.supportFragmentManager,
                            CampaignFragment(),
                            R.id.container,
                            "CAMPAIGNFRAGMENT_TAG"
                        )
                        toast(getString(R.string.toast_update_profile))
                    }
                    is ResultMapper.Failure -> {
                        AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                        Logger.d(it)
                    }
                }
            }
        } else
            "Please insert age".toast()
    }


    /**
     * isFilledData decides whether the editable form is filled from the server. The empty-profile
     * check, the network rows and the switch listeners are refreshed on every load.
     */
    private fun getProfile(userId: String, isFilledData: Boolean) {
        val observal = viewModel.getUserDetail(userId)
        observe(observal, this) {
            when (it) {
                is ResultMapper.Success -> {
                    // The scroll content is revealed only once data has arrived.
                    view?.findViewById<NestedScrollView>(R.id.scrollProfile)?.visiable()
                    cancelProgressBar()
                    cancelProgressBar()
                    // Only the initViews call passes true. Reloads after a disconnect or a price
                    // change keep whatever the user has typed.
                    if (isFilledData) {
                        Logger.d(it.data)

                        view?.findViewById<AppCompatEditText>(R.id.edtUserName)?.setText(it.data.fullName)
                        // Holds the inverse of isActive as loaded from the server while the switch
                        // takes it, then false so that later changes are the user's. isActive!!
                        // throws if the server omits it. After that check, isActive is smart-cast
                        // to a non-null Boolean on the next line.
                        isFromAPi = !it.data.isActive!!
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = it.data.isActive
                        isFromAPi = false
                        // starsCount!! throws when the server omits the star count.
                        view?.findViewById<MaterialRatingBar>(R.id.ratingBar)?.rating =
                            it.data.starsCount!!.toFloat()
                        // The balance label and the amount are joined as plain text; both rows
                        // show the same balance.
                        view?.findViewById<TextView>(R.id.tvCurrentBalance)?.setText(getString(R.string.current_balance)+it.data.currentBalance)
                        view?.findViewById<TextView>(R.id.tvWithdrawBalance)?.setText(getString(R.string.current_balance)+it.data.currentBalance)
                        view?.findViewById<AppCompatEditText>(R.id.edtProfileDescription)
                            ?.setText(if (it.data.bio != null) it.data?.bio?.validate() else null)
                        // Replaces the dialling-code prefix set in initViews with the stored
                        // number.
                        view?.findViewById<AppCompatEditText>(R.id.edtProfilePhone)
                            ?.setText(it.data.phoneNumber.toString().validate())
                        view?.findViewById<AppCompatEditText>(R.id.edtProfileEmail)
                            ?.setText(if (it.data.email != null) it.data.email!!.validate() else null)
                        // Hands the country list, the fragment, the profile LiveData and the
                        // profile's country name to ProfileCountryObserver.
                        val countryObserval = viewModel.getCountries()
                        observe(countryObserval, this, ProfileCountryObserver(countryObserval, this, observal, it.data.country.toString()))
                        // Looks up the profile's country in the cca2 list. The filter ignores case
                        // but the when branch needs an exact match, so for a stored "india"
                        // against an entry "India" the filter keeps the entry and code stays
                        // unset.
                        it.data.country?.let { country ->
                            val countryDataObject = viewModel.getCountry()
                            observe(countryDataObject, this) { result ->
                                when (result) {
                                    is ResultMapper.Success -> {
                                        val countryList = result.data.cca2?.filter { entry ->
                                            entry!!.name.equals(
                                                country,
                                                ignoreCase = true
                                            )
                                        }
                                        countryList?.forEach { item ->
                                            when (item.name) {
                                                country -> {
                                                        code = item.cca2
                                                }
                                            }
                                        }
                                    }
                                    is ResultMapper.Failure -> {
                                    }
                                }
                            }
                        }
                        view?.findViewById<AppCompatEditText>(R.id.edtProfileCity)
                            ?.setText(if (it.data.city != null) it.data?.city?.validate() else null)
                        view?.findViewById<TextView>(R.id.tvStarLevel)
                            ?.setText(
                                "${it.data?.profileLevel} Star"
                            )

                        view?.findViewById<TextView>(R.id.empty_tvRising)
                            ?.setText(
                                "${it.data?.profileLevel} Star"
                            )
                        view?.findViewById<MaterialRatingBar>(R.id.empty_ratingBar)
                            ?.setRating(it.data?.starsCount!!.toFloat())
                        // contains is case-sensitive, so "Male" selects index 0 while "Female",
                        // which holds "male" but not "Male", selects index 1.
                        it.data.gender?.let { userGender ->
                            if (userGender.contains("Male")) {
                                view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)
                                    ?.setSelection(0)
                            } else {
                                view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)
                                    ?.setSelection(1)
                            }
                        }
                        view?.findViewById<AppCompatEditText>(R.id.edtAge)
                            ?.also { etAge ->
                                etAge.setText(it.data.age.toString().validate())
                            }
                        // Joins names with ", ", e.g. ["Travel","Food"] gives "Travel, Food". A
                        // null or empty list falls back to the placeholder below.
                        strInterest = it.data.interests?.joinToString(separator = ", ")
                        if (it.data.interests.isNullOrEmpty()) {
                            strInterest = "Select Interest"

                        }
                        // Appended, not replaced: the lists are filled only on the initViews load,
                        // where they are still empty.
                        it.data.interestsWithIDs?.forEach { item ->
                            item.interestId?.let {
                                selectedInterestId.add(it)
                            }
                            item.text?.let {
                                selectedInterest.add(it)
                            }
                        }

                        view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)
                            ?.setText(strInterest)
                        view?.findViewById<AppCompatEditText>(R.id.edtPaypalEmail)
                            ?.setText(if (it.data.paypalEmailAddress != null) it.data.paypalEmailAddress?.validate() else null)

                        // Glide shows the default drawable while loading and on error, then loads
                        // userImage cropped to a circle.
                        activity?.let {activity->
                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_drawer_dude)
                                .error(R.drawable.ic_drawer_dude)
                            view?.findViewById<CircleImageView>(R.id.profile_image)
                                ?.let { profileImage ->
                                Glide.with(activity)
                                    .setDefaultRequestOptions(options)
                                    .load(it.data.userImage)
                                    .apply(RequestOptions().circleCrop())
                                    .apply(RequestOptions().fitCenter())
                                    .into(profileImage)
                            }
                        }

                    }

                    // Show the empty-profile prompt when any required field is missing
                    try {
                        // A null fullName, bio, email or phoneNumber becomes the text "null"
                        // through toString(), which is not empty, so only empty strings trip those
                        // checks. A null or empty city or country shows the prompt.
                        if (it.data.fullName.toString().isEmpty() ||
                            it.data.bio.toString().isEmpty() ||
                            it.data.email.toString().isEmpty() ||
                            it.data.phoneNumber.toString().isEmpty() ||
                            it.data.city.isNullOrEmpty() ||
                            it.data.country.isNullOrEmpty() ||
                            it.data.age?.toString().isNullOrEmpty() ||
                            strInterest.isNullOrEmpty()
                        ) {
                            cancelProgressBar()
                            cancelProgressBar()
                            view?.findViewById<View>(R.id.includeEmptyProfile)?.visiable()
                        } else {
                             cancelProgressBar()
                             cancelProgressBar()

                        }
                    } catch (e: Exception) {
                        cancelProgressBar()

                    }

                    // socialNetworks!! throws when the server omits the list. Each entry updates
                    // the row of its networkTypeId, 1 to 4. Enabled means coloured icons, visible
                    // cable and switch, hidden connect text and visible price rows. Disabled is
                    // the reverse, with grey icons. Unknown ids are skipped.
                    it.data.socialNetworks!!.forEach { itSocial: SocialNetwork ->
                        when (itSocial.networkTypeId) {
                            // Instagram has two prices, post and story. Both rows open the same
                            // price dialog with both values.
                            1 -> {
                                if (itSocial.isEnabled == true) {
                                    view?.findViewById<AppCompatImageView>(R.id.ivInsta)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)), android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivPlugInsta)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)), android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivInstaCable)?.visiable()
                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningPost)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "1",
                                                itSocial.price.toString(),
                                                itSocial.priceStoryOrMoment.toString(),
                                                true
                                            )
                                        }
                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningStory)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "1",
                                                itSocial.price.toString(),
                                                itSocial.priceStoryOrMoment.toString(),
                                                true
                                            )
                                        }

                                    view?.findViewById<TextView>(R.id.tvInstaEarningPost)
                                        ?.setText("$" + itSocial.price.toString())
                                    view?.findViewById<TextView>(R.id.tvInstaEarningStory)
                                        ?.setText("$" + itSocial.priceStoryOrMoment.toString())
                                    // On the first load no switch listener is attached yet, so
                                    // setting these switches does nothing more. On later loads the
                                    // listeners attached below are still in place, so a change
                                    // from checked to unchecked here calls disconnectNetwork.
                                    view?.findViewById<SwitchCompat>(R.id.swInsta)?.isChecked =
                                        true
                                    view?.findViewById<AppCompatTextView>(R.id.tvInstaConnect)
                                        ?.gone()

                                    view?.findViewById<SwitchCompat>(R.id.swInsta)?.let {
                                        it.visiable()
                                    }

                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningPost)?.visiable()
                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningStory)?.visiable()
                                } else {
                                    view?.findViewById<AppCompatImageView>(R.id.ivInstaCable)
                                        ?.invisiable()
                                    view?.findViewById<AppCompatImageView>(R.id.ivInsta)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivPlugInsta)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<SwitchCompat>(R.id.swInsta)?.isChecked =
                                        false
                                    view?.findViewById<AppCompatTextView>(R.id.tvInstaConnect)
                                        ?.visiable()

                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningPost)?.gone()
                                    view?.findViewById<LinearLayout>(R.id.lytInstagramEarningStory)?.gone()
                                }
                            }
                            // YouTube has a single price. Its dialog is opened with "0" as the
                            // second value.
                            2 -> {
                                if (itSocial.isEnabled == true) {

                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutube)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutubePlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutubeCable)?.visiable()

                                    view?.findViewById<TextView>(R.id.tvYoutubeEarning)
                                        ?.setText("$" + itSocial.price.toString())
                                    view?.findViewById<SwitchCompat>(R.id.swYoutube)?.isChecked =
                                        true
                                    view?.findViewById<AppCompatTextView>(R.id.tvYoutubeConnect)
                                        ?.gone()
                                    view?.findViewById<TextView>(R.id.tvYoutubeEarning)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "2",
                                                itSocial.price.toString(),
                                                "0",
                                                true
                                            )
                                        }

                                    view?.findViewById<SwitchCompat>(R.id.swYoutube)?.let {
                                        it.visiable()
                                    }

                                    view?.findViewById<LinearLayout>(R.id.lytYoutubeEarning)?.visiable()
                                } else {
                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutube)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutubePlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )


                                    view?.findViewById<SwitchCompat>(R.id.swYoutube)?.isChecked =
                                        false
                                    view?.findViewById<AppCompatTextView>(R.id.tvYoutubeConnect)
                                        ?.visiable()

                                    view?.findViewById<LinearLayout>(R.id.lytYoutubeEarning)?.gone()
                                    view?.findViewById<AppCompatImageView>(R.id.ivYoutubeCable)
                                        ?.invisiable()
                                }
                            }
                            // Twitter has a post price and a moment price. The post row and the
                            // moment text both open the dialog with both values.
                            3 -> {
                                if (itSocial.isEnabled == true) {

                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitter)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitterPlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimaryDark)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitterCable)?.visiable()
                                    view?.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)
                                        ?.gone()
                                    view?.findViewById<SwitchCompat>(R.id.swTwitter)?.isChecked =
                                        true
                                    view?.findViewById<TextView>(R.id.tvTwitterEarningPost)
                                        ?.setText("$" + itSocial.price.toString())
                                    view?.findViewById<LinearLayout>(R.id.lytTwitterEarningMovment)
                                        ?.visiable()
                                    view?.findViewById<LinearLayout>(R.id.lytTwitterEarningPost)
                                        ?.visiable()
                                    view?.findViewById<TextView>(R.id.tvTwitterEarningMovment)
                                        ?.setText("$" + itSocial.priceStoryOrMoment.toString())
                                    view?.findViewById<LinearLayout>(R.id.lytTwitterEarningPost)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "3",
                                                itSocial.price.toString(),
                                                itSocial.priceStoryOrMoment.toString(),
                                                true
                                            )
                                        }
                                    view?.findViewById<TextView>(R.id.tvTwitterEarningMovment)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "3",
                                                itSocial.price.toString(),
                                                itSocial.priceStoryOrMoment.toString(),
                                                true
                                            )
                                        }

                                    view?.findViewById<SwitchCompat>(R.id.swTwitter)?.let {
                                        it.visiable()
                                    }

                                } else {
                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitterCable)
                                        ?.invisiable()
                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitter)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivTwitterPlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<SwitchCompat>(R.id.swTwitter)?.isChecked =
                                        false
                                    view?.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)
                                        ?.visiable()

                                    view?.findViewById<LinearLayout>(R.id.lytTwitterEarningMovment)
                                        ?.gone()
                                    view?.findViewById<LinearLayout>(R.id.lytTwitterEarningPost)
                                        ?.gone()

                                }
                            }
                            // WordPress has a single price. Unlike the other three rows, its
                            // enabled icons use colorPrimary.
                            4 -> {
                                if (itSocial.isEnabled == true) {

                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpress)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimary)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpressPlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorPrimary)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpressCable)?.visiable()
                                    view?.findViewById<AppCompatTextView>(R.id.btnWordPressConnect)
                                        ?.gone()
                                    view?.findViewById<SwitchCompat>(R.id.swWordPress)?.isChecked =
                                        true
                                    view?.findViewById<TextView>(R.id.tvWordPressEarning)
                                        ?.setOnClickListener {
                                            showSocialMediaConnectionDialog(
                                                "4",
                                                itSocial.price.toString(),
                                                "0",
                                                true
                                            )
                                        }
                                    view?.findViewById<TextView>(R.id.tvWordPressEarning)
                                        ?.setText("$" + itSocial.price.toString())
                                    view?.findViewById<LinearLayout>(R.id.lytWordPressEarning)
                                        ?.visiable()

                                    view?.findViewById<SwitchCompat>(R.id.swWordPress)?.let {
                                        it.visiable()
                                    }

                                } else {
                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpressCable)
                                        ?.invisiable()
                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpress)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )

                                    view?.findViewById<AppCompatImageView>(R.id.ivWordpressPlug)
                                        ?.setColorFilter(
                                            (findColor(R.color.colorProfileSocialGray)),
                                            android.graphics.PorterDuff.Mode.SRC_IN
                                        )
                                    view?.findViewById<SwitchCompat>(R.id.swWordPress)?.isChecked =
                                        false
                                    view?.findViewById<AppCompatTextView>(R.id.btnWordPressConnect)
                                        ?.visiable()

                                    view?.findViewById<LinearLayout>(R.id.lytWordPressEarning)
                                        ?.gone()

                                }
                            }
                        }
                    }
                    // Listeners are attached after the switch states are set. Only unchecking
                    // acts, by disconnecting that network; checking does nothing, since connecting
                    // goes through each row's connect text.
                    view?.findViewById<SwitchCompat>(R.id.swInsta)
                        ?.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (!isChecked) {
                                disconnectNetwork("1")
                                println("!isChecked")
                            }
                        }
                    view?.findViewById<SwitchCompat>(R.id.swYoutube)
                        ?.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (!isChecked) {
                                disconnectNetwork("2")
                            }


                        }
                    view?.findViewById<SwitchCompat>(R.id.swTwitter)
                        ?.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (!isChecked) {
                                disconnectNetwork("3")
                            }


                        }
                    view?.findViewById<SwitchCompat>(R.id.swWordPress)
                        ?.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (!isChecked) {
                                disconnectNetwork("4")
                            }


                        }
                }
                is ResultMapper.Failure -> {
                    // A failed load shows the empty-profile prompt. The form stays as it was, and
                    // the scroll view stays hidden if it was never revealed.
                    cancelProgressBar()
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    view?.findViewById<View>(R.id.includeEmptyProfile)?.visiable()
                    Logger.d(it)
                }
            }
        }
    }



    /**
     * Loads the app data used by the About, FAQ, Terms and Privacy links. On failure appModel
     * stays as it was, and a snackbar is shown only if the view and its anchor text still exist.
     */
    private fun getAppInfo() {
        val applicationData: LiveData<ResultMapper<ApplicationDataModel>> =
            applicationDataModel.getApplicationData()

        observe(applicationData, this) { result ->
            cancelProgressBar()
            applicationData.removeObservers(this)
            when (result) {
                is ResultMapper.Success -> {
                    appModel = result.data
                    Logger.d(result.data)
                }

                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(
                        result.errorMessage.code(), activity, prefsHelper
                    )
                    Logger.d(result)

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

    fun setupWebviewDialog(url: String) {
        // Full-screen dialog with no title bar. It is filled with a WebView here but shown only
        // from MyWVClient.onPageFinished.
        instaDialog = Dialog(requireContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        instaDialog?.setTitle("Insta Login")

        // No context means no WebView, and then the dialog gets no content.
        val webView: WebView? = context?.let { WebView(it) }

        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        // MyWVClient catches the redirect; JavaScript is enabled for the login page.
        webView?.webViewClient = MyWVClient()
        webView?.settings?.javaScriptEnabled = true
        webView?.loadUrl(url)
        if (webView != null) {
            instaDialog!!.setContentView(webView)
        }
    }

    /**
     * Splits the redirect on "=" and takes the second piece without "#_". For "...?code=ABC#_" the
     * pieces are "...?code" and "ABC#_", so the code is "ABC". With a later parameter, as in
     * "?code=ABC&s=1", the piece is "ABC&s". The "code" test runs before the "error" test.
     */
    fun handleUrl(url: String) {
        if (url.contains("code")) {
            val urlParts = url.split("=").toTypedArray()
            code = urlParts[1].replace("#_", "")
            code?.let { fetchInstagramAccessToken(it) }
        } else if (url.contains("error")) {
            // An error redirect is only logged, with the text after the last "=". The dialog stays
            // open.
            val urlParts = url.split("=").toTypedArray()
            Log.e(TAG, "Login error: " + urlParts[urlParts.size - 1])
        }
    }

    /**
     * Only the authorization address is loaded. Its redirect must start with the same prefix that
     * MyWVClient tests, or handleUrl is never called.
     */
    fun doInstaLogin() {
        authURLFull =
            "https://api.instagram.com/oauth/authorize?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://www.app-callback.example/instagramcallback.php&scope=user_profile&response_type=code&display=touch&hl=en";

        tokenURLFull =
            "https://api.instagram.com/oauth/access_token?client_id=YOUR_INSTAGRAM_CLIENT_ID&client_secret=YOUR_INSTAGRAM_CLIENT_SECRET&redirect_uri=https://www.app-callback.example/instagramcallback.php&grant_type=authorization_code&hl=en";

        setupWebviewDialog(authURLFull!!)
    }

    /**
     * Without an active session the SDK's authorize flow runs, and its result comes back through
     * onActivityResult into client. With a session the email request starts at once.
     */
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
            // getTwitterSession is called a second time here, so a second API client is registered
            // for the same session.
            fetchTwitterEmail(getTwitterSession())
        }

    }

    /**
     * Registers a Twitter API client that logs requests at BASIC level: tied to the active session
     * if there is one, as a guest client otherwise. It returns the active session, or null.
     */
    private fun getTwitterSession(): TwitterSession? {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // OkHttpClient object
        val client: OkHttpClient =
            OkHttpClient.Builder().addInterceptor(logging).build() // logging interceptor
        val twitterSession = TwitterCore.getInstance().sessionManager.activeSession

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

    /**
     * Every result is offered to up to three handlers in turn: Google sign-in by request code,
     * then the Instagram AuthManager or the Twitter client by loginType, then photo handling, but
     * only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleAuthResponse(task)
        }
        // Any other loginType, including null, sends the result to the Twitter client, so camera
        // and gallery results reach it too.
        if (loginType == "Instagram") {
            AuthManager.getInstance()
                .onActivityResult(requestCode, resultCode, data)
        } else {
            client.onActivityResult(requestCode, resultCode, data)
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // photo taken with the camera
                AttachmentsOptionsBottomSheetDialog.CAMERA_REQUEST_CODE -> {
                    // The camera photo path is read from the sheet's mCurrentPhotoPath. Parsing it
                    // as a Uri and taking its path yields a file path for the upload.
                    val uri = Uri.parse(AttachmentsOptionsBottomSheetDialog.mCurrentPhotoPath)
                    uploadProfilePhoto(File(uri.path).toString())
                }
                // image picked from the gallery
                5454 -> {
                    // 5454 is the request code onAttachmentSelection uses for the gallery picker.
                    // The picked content Uri is turned into a file path, and the upload runs only
                    // when that file exists.
                    if (data != null) {
                        val selectedImage: Uri? = data.data
                        if (selectedImage != null) {
                            val uRIPathHelper = URIPathHelper()
                            val path: String = uRIPathHelper.getPath(context!!, selectedImage)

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

    /**
     * The email itself is not used. Its success only gates saving the session's token, user name
     * and user id into prefs, with the id used for both USER_ID and SOCIAL_ID. The connect call
     * then goes out as network "3". A failed email request stores nothing.
     */
    fun fetchTwitterEmail(twitterSession: TwitterSession?) {
        val twitterAuthClient = TwitterAuthClient()
        twitterAuthClient.requestEmail(
            twitterSession,
            object : Callback<String>() {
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
        // Replaces both lists with the posted interests, keeping names and ids index-aligned. A
        // null list clears both. text!! and interestId!! throw when either is missing. EventBus
        // calls this on the main thread while the fragment is registered.
        selectedInterest.removeAll(selectedInterest)
        selectedInterestId.removeAll(selectedInterestId)
        if (selectedInterestList != null) {
            for (interestModel: InterestModel in selectedInterestList) {
                selectedInterest.add(interestModel.text!!)
                selectedInterestId.add(interestModel.interestId!!)
            }

        }
        Logger.d(selectedInterestList)
        Logger.d(selectedInterest)
        Logger.d(selectedInterest.joinToString())
        if (selectedInterest.isEmpty() || selectedInterest == null)
            view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)
                ?.setText("select  intereste")
        else
            view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)
                ?.setText(selectedInterest.joinToString())


    }

    /**
     * Repeats the toolbar setup from initViews each time the screen resumes. It registers for
     * EventBus only when not already registered, since EventBus rejects a second registration of
     * the same subscriber.
     */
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
        // Stops interest events once the view is gone. The next onResume registers again.
        EventBus.getDefault().unregister(this)
    }

    /*profile photo upload */
    private fun uploadProfilePhoto(filePath: String) {
        // The success payload is a string that Glide loads into the profile image. The view model
        // receives the local file path.
        val liveData: LiveData<ResultMapper<String>> = viewModel.uploadProfilePhoto(
            loginData?.userId.toString(),
            filePath
        )
        showProgressBar(findColor(R.color.colorYellow))
        observe(liveData, this) { result ->
            cancelProgressBar()
            liveData.removeObservers(this)
            when (result) {
                is ResultMapper.Success -> {
                    //success
                    activity?.let {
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

    /**
     * Sends only the user id. The PayPal email check happens in the click handler before this is
     * called.
     */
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
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    getString(R.string.toast_withdraw_fund).toast()
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    /**
     * Scope follows loginType: YouTube read-only for "Youtube", Analytics read-only for anything
     * else, which is the blog flow. A server auth code is requested for exchange in
     * getAccessAndRefreshTokens. The result comes back under RC_SIGN_IN.
     */
    private fun doGoogleAuth() {
        val SCOPES: String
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
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. The exception is only
     * printed and the connect flow stops. On success the account's name and id go into prefs
     * before the code exchange.
     */
    private fun handleGoogleAuthResponse(completedTask: Task<GoogleSignInAccount>?) {
        try {
            val account = completedTask?.getResult(ApiException::class.java)
            prefsHelper["USER_NAME"] = account?.displayName.toString()
            prefsHelper["USER_ID"] = account?.id.toString()
            getAccessAndRefreshTokens(account?.serverAuthCode)
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    /**
     * The response body is read once with string(), because OkHttp bodies can be consumed only
     * once. The text is then parsed twice, and a missing access_token gives an empty string
     * through optString.
     */
    private fun getAccessAndRefreshTokens(serverAuthCode: String?) {
        val data = viewModel.getAuthTokens(serverAuthCode)
        showProgressBar()
        data.observe(this) {
            cancelProgressBar()
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    val responseBodyWrap = it.data.body()
                    val responseBody = responseBodyWrap?.string()
                    prefsHelper["USER_TOKEN"] =
                        JSONObject(responseBody).optString("access_token")
                    callGoogleApi(JSONObject(responseBody).optString("access_token"))
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    /**
     * Uses the same access token against the YouTube or the Analytics API, by loginType. Only an
     * HTTP 200 leads to a picker; other codes end the flow with no message.
     */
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
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    if (it.data.code() == 200) {
                        if (loginType.equals("Youtube", true)) {
                            selectYoutubeChannel(it.data.body()?.string())
                        } else {
                            //Analytics
                            selectAnalytics(it.data.body()?.string())
                        }
                    }
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    /**
     * Walks items[].webProperties[] and fills four lists in step, one entry per property. A
     * property without websiteUrl adds "" so the indexes stay aligned. For example, two accounts
     * with 1 and 2 properties give choices 0 to 2.
     */
    private fun selectAnalytics(responseBody: String?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!, R.style.wipDialog)
        builder.setTitle("Select your blog site")
        try {
            var jsonObjArray =
                JSONObject(responseBody).getJSONArray("items")

            var siteName = ArrayList<String>()
            var propertyIds = ArrayList<String>()
            var internalPropertyIds = ArrayList<String>()
            var propertyNames = ArrayList<String>()

            for (i in 0 until jsonObjArray.length()) {
                var jsonObjAccount = jsonObjArray.getJSONObject(i)
                val jsonObjArrayWebProp = jsonObjAccount.getJSONArray("webProperties")
                for (j in 0 until jsonObjArrayWebProp.length()) {
                    // A property that fails to parse is skipped before any list is appended, so
                    // the four lists stay the same length.
                    try {
                        var webPropertiesObj = jsonObjArrayWebProp.getJSONObject(j)
                        if (webPropertiesObj.has("websiteUrl")) {
                            siteName.add(webPropertiesObj.optString("websiteUrl"))
                        } else {
                            siteName.add("")
                        }
                        propertyIds.add(webPropertiesObj.optString("id"))
                        internalPropertyIds.add(webPropertiesObj.optString("internalWebPropertyId"))
                        propertyNames.add(
                            webPropertiesObj.optString("name")
                        )
                    } catch (e: JSONException) {
                        Logger.e(e.message ?: "")
                    }
                }
            }
            if (propertyNames.isEmpty()) {
                "You don't have any website which is connected with Analytics".toast()
                return
            }
            var selectedValue = 0 // Default selected item's index is 0
            val choiceItems = propertyNames.toTypedArray<CharSequence>()
            builder.setSingleChoiceItems(
                choiceItems, selectedValue
            ) { dialog, which -> selectedValue = which }
            // Saves the picked property from the four aligned lists into prefs, overwriting the
            // Google name and id stored in handleGoogleAuthResponse, and connects it as network
            // "4".
            builder.setPositiveButton("OK") { dialog, which ->
                prefsHelper["USER_BLOGURL"] = siteName[selectedValue]
                prefsHelper["USER_NAME"] = propertyNames[selectedValue]
                prefsHelper["SOCIAL_ID"] = propertyIds[selectedValue]
                prefsHelper["USER_ID"] = internalPropertyIds[selectedValue]
                callProfileNetworkConnectAPi("4")
            }
            builder.setNegativeButton("Cancel", null)
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            "You don't have any website which is connected with Analytics".toast()
        }
    }

    /**
     * Each item's snippet.title is offered as a choice, and its id becomes a channel address
     * stored as USER_BLOGURL. USER_NAME and USER_ID keep the Google account values written in
     * handleGoogleAuthResponse.
     */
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
            var channelTitles = ArrayList<String>()
            for (i in 0 until jsonObjArray.length()) {
                var jsonObjAccount = jsonObjArray.getJSONObject(i)
                try {
                    var channelTitle = jsonObjAccount.optJSONObject("snippet").optString("title")
                    var channalText =
                        "https://www.youtube.com/channel/" + jsonObjAccount.optString("id")
                    channelTitles.add(channelTitle)
                    channalURL.add(channalText)
                } catch (e: JSONException) {
                    Logger.e(e.message ?: "")
                }
            }
            if (channelTitles.isEmpty()) {
                "You don't have any youtube channel".toast()
                return
            }
            var selectedValue = 0 // Default selected item's index is 0
            val choiceItems = channelTitles.toTypedArray<CharSequence>()
            builder.setSingleChoiceItems(
                choiceItems, selectedValue
            ) { dialog, which -> selectedValue = which }
            // On OK, the URL comes from channalURL and the id from the raw items array, both at
            // the picked index. The connect call then goes out as network "2".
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

    /**
     * Logging out clears all prefs and signs out of Google. The host activity is finished after
     * starting LoginActivity, so Back cannot return to this screen.
     */
    private fun showLogoutDialog() {
        LogoutDialog(activity!!, object : LogoutDialog.DialogClickListener {
            override fun onCancelClick(logoutDialog: LogoutDialog) {
                logoutDialog.dismiss()
            }

            override fun onLogoutClick(logoutDialog: LogoutDialog) {
                logoutDialog.dismiss()
                prefsHelper.clear()
                val googleSignInOptions: GoogleSignInOptions =
                    GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_SIGN_IN
                    )
                        .requestIdToken(ProfileViewModel.STARBOX_CLIENT_GOOGLE_ID)
                        .requestProfile()
                        .requestEmail()
                        .build()
                GoogleSignIn.getClient(activity!!, googleSignInOptions)
                    .signOut()
                AppUtil.analyticsApiEvent(
                    context!!,
                    "api_event",
                    "Logout"
                )
                activity?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java))
                    it.finish()
                }
            }
        }).show()
    }

    /**
     * The login dialog is dismissed whatever the outcome. getString throws when the body has no
     * access_token, and an empty body ends the flow silently.
     */
    private fun fetchInstagramAccessToken(code: String) {
        showProgressBar()
        val data = viewModel.fetchInstagramAccessToken(code)
        observe(data, this){
           cancelProgressBar()
           instaDialog?.dismiss()
           data.removeObservers(this)
           when(it){
                is ResultMapper.Success -> {
                    val response = it.data.body()?.string()
                    if (!response.isNullOrEmpty()) {
                        val obj = JSONObject(response)
                        accessTokenString = obj.getString("access_token")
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

    /**
     * Reads username and id from the Instagram profile response. It stores them with the token
     * under the five social keys and connects the account as network "1".
     */
    private fun fetchInstagramInfo(){
        showProgressBar()
        val data = viewModel.fetchInstagramInfo(accessTokenString)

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

    /**
     * Only the gallery choice is handled here, with request code 5454. The camera choice arrives
     * through onCameraSelection with an intent built by the sheet.
     */
    override fun onAttachmentSelection(type: Int) {
        if (type == AttachmentsOptionsBottomSheetDialog.GALLERY_IMAGE){
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            photoPickerIntent.type = "image/*"
            startActivityForResult(photoPickerIntent, 5454)
        }
    }

    /**
     * The camera intent is started from this fragment so its result reaches this onActivityResult
     * under CAMERA_REQUEST_CODE.
     */
    override fun onCameraSelection(intent: Intent) {
        startActivityForResult(intent, AttachmentsOptionsBottomSheetDialog.CAMERA_REQUEST_CODE)
    }

    /**
     * Drives the progress bar for each page of the Instagram login. It holds the dialog back until
     * the first page has finished. Because it is an inner class, isVisible, isResumed and
     * handleUrl belong to the fragment.
     */
    inner class MyWVClient : WebViewClient() {
        @SuppressLint("Override")
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressBar()
        }

        /**
         * Request-based variant for API 21 and up; the String variant below serves older versions
         * with the same prefix test. Returning true keeps the WebView from loading the redirect.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // The Instagram redirect is handed to handleUrl instead of being loaded
            return if (request?.url.toString().startsWith("https://www.app-callback.example/instagramcallback.php")) {
                handleUrl(request?.url.toString())
                return true
            } else false
        }

        @SuppressLint("Override")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // url!! throws if the WebView passes a null address.
            return if (url!!.startsWith("https://www.app-callback.example/instagramcallback.php")) {
                handleUrl(url)
                return true
            } else false
        }

        @SuppressLint("Override")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            cancelProgressBar()
            // The dialog is shown only while the fragment is visible and resumed. A page that
            // finishes after the user left the screen does not pop the dialog.
            if (isVisible && isResumed) {
                instaDialog!!.show()
            }
        }
    }
}
