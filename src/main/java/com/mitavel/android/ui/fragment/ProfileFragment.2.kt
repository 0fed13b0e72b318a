package com.mitavel.android.ui.fragment

import android.view.View
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.ui.activity.InterestActivity
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import com.mitavel.android.ui.dialog.ProfileDisableDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import java.io.Serializable

class ProfileFragment : BaseFragment(), OnAttachmentSelectionCallback {

    private val selectedInterest = ArrayList<String>()
    private var profileDisableDialog: ProfileDisableDialog? = null

    // Hides the switch of the given network type ("1" Instagram, "2" YouTube, "3" Twitter, "4" WordPress)
    private fun setSwitchStatus(networkTypeID: String) {
        // Each branch returns early when the fragment has no view or the switch is missing, and
        // unknown type IDs fall through and change nothing.
        return when (networkTypeID) {
            "1" -> {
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

    private var code: String? = null
    /**
     * The dialog is built once and reused on later calls, so its listener is the one created on
     * first show.
     */
    private fun showProfileDisableDialog() {
        if (profileDisableDialog == null) {
            profileDisableDialog = ProfileDisableDialog(
                requireActivity(),
                object : ProfileDisableDialog.DialogClickListner {
                    // Cancelling puts the switch back to checked, because the status is left
                    // unchanged and only turning it off sends an update.
                    override fun onCancelClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = true
                    }

                    override fun onTurnOffClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        updateProfileStatus(false)
                    }

                    // Closing is handled like cancel: the switch goes back to checked and no
                    // request is sent.
                    override fun onCloseClick(dialog: ProfileDisableDialog) {
                        dialog.dismiss()
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = true
                    }
                })
        }
        profileDisableDialog?.show()
    }

    private fun updateProfileStatus(isActive: Boolean) {
        showProgressBar(findColor(R.color.colorYellow))

        val profileStatusLiveData =
            viewModel.setProfileStatus(loginData?.userId.toString(), isActive)
        // The progress bar shown above is cancelled by the first result, whether it succeeds or
        // fails.
        profileStatusLiveData.observe(this) {
            cancelProgressBar()
            // The observers are removed after the first result so that later emissions on this
            // LiveData are not handled again.
            profileStatusLiveData.removeObservers(this)
            if (it is ResultMapper.Failure) {
                AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                Logger.d(it)
            }
        }
    }


    private fun handleClickEvents() {
        view?.findViewById<ImageView>(R.id.imageView15)?.setOnClickListener {
            EditProfileBottomSheetDialog.show(searchEngineView, parentFragmentManager)
        }

        view?.findViewById<AppCompatTextView>(R.id.btnAddDetail)?.click {
            view?.findViewById<View>(R.id.includeEmptyProfile)?.gone()
        }
        // The top and bottom save buttons do the same thing: they reveal the withdraw link and
        // then save the profile.
        view?.findViewById<AppCompatButton>(R.id.btnProfileSaveBottom)?.click {
            view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.visiable()
            updateProfile(loginData?.userId.toString())
        }

        view?.findViewById<AppCompatButton>(R.id.btnProfileSaveTop)?.click {
            view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.visiable()
            updateProfile(loginData?.userId.toString())
        }
        // StarBoxInfoActivity picks its content from the "type" extra. appModel must be non-null
        // and Serializable here, or the cast throws.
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

        // The login type is set before each auth flow starts. YouTube and Blog both go through
        // Google auth and differ only by this type.
        view?.findViewById<AppCompatTextView>(R.id.tvYoutubeConnect)?.click {
            setLoginType("Youtube")
            doGoogleAuth()
        }

        view?.findViewById<AppCompatTextView>(R.id.btnWordPressConnect)?.click {
            setLoginType("Blog")
            doGoogleAuth()
        }


        view?.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)?.click {
            setLoginType("Twitter")
            customLoginTwitter()
        }

        view?.findViewById<AppCompatTextView>(R.id.tvInstaConnect)?.click {
            setLoginType("Instagram")
            doInstaLogin()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvProfileInterestData)?.click {
            val interestIntent = Intent(context, InterestActivity::class.java)
            // The current selection is passed as an ArrayList, which is Serializable, so the extra
            // can hold it.
            interestIntent.putExtra("selectedInterest", selectedInterest as Serializable)
            startActivity(interestIntent)
        }

        view?.findViewById<TextView>(R.id.tvProfileLogout)?.click {
            showLogoutDialog()
        }
        view?.findViewById<TextView>(R.id.tvWithdrawFunds)?.click {
            // If the field or its text is null, toString gives "null", which is not blank.
            val email =
                view?.findViewById<AppCompatEditText>(R.id.edtPaypalEmail)?.text.toString()
            // A blank email shows a toast and skips the withdrawal request.
            when {
                email.isBlank() -> {
                    "Please enter PayPal email address".toast()

                }
                else -> withDrawFunds(loginData?.userId.toString())
            }

        }

    }

}
