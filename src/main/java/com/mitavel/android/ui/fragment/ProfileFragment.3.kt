package com.mitavel.android.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.equalsIgnoreCase
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.isVisible
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.toast
import com.mitavel.android.model.ProfileSocialNetworks
import com.mitavel.android.model.UpdateProfileModel
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.dialog.SocialConnectDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import java.util.Locale
import org.json.JSONObject
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Profile screen that saves user details and per-network prices, and receives attachment picks
 * through OnAttachmentSelectionCallback.
 */
class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    private var code: String? = null
    private var socialConnectDialog: SocialConnectDialog? = null

    private val selectedInterestId: ArrayList<Int> = ArrayList()

    private val selectedSocialNetworks: ArrayList<ProfileSocialNetworks> =
        ArrayList<ProfileSocialNetworks>()

    private fun handleClickEvents(view: View) {
        // Shows nothing while the fragment has no activity.
        activity?.supportFragmentManager?.let {
            AttachmentsOptionsBottomSheetDialog.newInstance(this, 2)
                .show(it, AttachmentsOptionsBottomSheetDialog::class.java.simpleName)
        }
    }

    /**
     * Always appends exactly three entries, network ids 1, 2 and 3 in that order. A switch that is
     * hidden or missing counts as disabled. Entries build up across calls, and the list is cleared
     * only after a successful profile update.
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

    private fun showSocialMediaConnectionDialog(
        networkTypeID: String,
        price: String,
        inclusivePrice: String,
        isComingFromShow: Boolean
    ) {
        socialConnectDialog = SocialConnectDialog(requireActivity(), networkTypeID, inclusivePrice, isComingFromShow, price,
            object : SocialConnectDialog.DialogClickListner {
                override fun onSaveClick(type: Int, price: Int, storyPrice: Int, dialog: SocialConnectDialog) {
                    // A save with a type of zero or less does nothing, and the dialog stays open.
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

    fun callProfileNetworkConnectAPi(type: String) {
        AppUtil.analyticsApiEvent(requireContext(), "api_event", "Connect social")
        val jsonObject = JSONObject()
        jsonObject.put("networkTypeId", type)
        // Each value comes from preferences and falls back to an empty string when it has not been
        // stored.
        jsonObject.put("networkToken", getPrefsHelper()["USER_TOKEN", ""])
        jsonObject.put("netUsername", getPrefsHelper()["USER_NAME", ""])
        jsonObject.put("netUserId", getPrefsHelper()["USER_ID", ""])
        jsonObject.put("netUserIdStr", getPrefsHelper()["SOCIAL_ID", ""])
        jsonObject.put("blogUrl", getPrefsHelper()["USER_BLOGURL", ""])

        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        val data = viewModel.connectProfileNetwork(
            getLoginData()?.userId.toString(),
            requestBody
        )
        showProgressBar()
        data.observe(this) {
            cancelProgressBar()
            // The observer removes itself on the first result, so each request shows at most one
            // dialog or toast.
            data.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)
                    // The success payload is passed on as the dialog's price, with "0" as the
                    // inclusive price and the dialog not coming from show.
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

    @SuppressLint("CheckResult")
    fun callProfileNetworkPriceAPi(type: Int, price: Int, storyPrice: Int) {
        // The progress bar stays up until the first result from setNetworkPrice arrives.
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
                    // Clears the stored social login values after the price is saved, so a later
                    // connect call sends empty strings instead of the previous account's data.
                    getPrefsHelper().set("USER_TOKEN", "")
                    getPrefsHelper().set("USER_NAME", "")
                    getPrefsHelper().set("USER_ID", "")
                    getPrefsHelper().set("SOCIAL_ID", "")
                    getPrefsHelper().set("USER_BLOGURL", "")
                    // Reloads the profile after saving so the screen reflects the new network
                    // price.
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


    private fun updateProfile(userId: String) {
        // An age field that is empty or holds the literal text "null" (any case) gets "Please
        // insert age" and sends nothing.
        if (view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().isNotEmpty() &&
            !view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text?.trim()
                .toString().equalsIgnoreCase("null")
        ) {
            // Ages under 14 are rejected before any request or analytics event.
            if (view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().trim().toInt() < 14) {
                "Age should be at least 14".toast()
                return
            }
            AppUtil.analyticsApiEvent(requireContext(), "api_event", "Update Profile")
            val number = view?.findViewById<AppCompatEditText>(R.id.edtProfilePhone)?.text.toString().trim()
            val country = view?.findViewById<AppCompatSpinner>(R.id.spinnerProfileCountry)?.selectedItem.toString()
            val city = view?.findViewById<AppCompatEditText>(R.id.edtProfileCity)?.text.toString().trim()
            val paypal = view?.findViewById<AppCompatEditText>(R.id.edtPaypalEmail)?.text.toString().trim()
            val userName = view?.findViewById<AppCompatEditText>(R.id.edtUserName)?.text.toString().trim()
            val description = view?.findViewById<AppCompatEditText>(R.id.edtProfileDescription)?.text.toString().trim()
            // Only the first letter of the selected gender is sent, lowercased with the default
            // locale, so "Male" becomes "m".
            val gender = view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)?.selectedItem.toString().first().toString()
                .lowercase(Locale.getDefault())
            val age: Int = view?.findViewById<AppCompatEditText>(R.id.edtAge)?.text.toString().trim().toInt()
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
                        // Clearing here resets the networks gathered by getEnableNetwork once the
                        // profile is saved.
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

}
