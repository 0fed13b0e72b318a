package com.mitavel.android.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.validate
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.SocialNetwork
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Profile screen that shows the user's details, star level, balances and connected social
 * networks, and lets the user disconnect a network with its switch.
 */
class ProfileFragment : BaseFragment() , OnAttachmentSelectionCallback {
    //region Fields
    var strInterest: String?=null
    /**
     * Null until the first successful profile load sets it.
     */
    private var isFromAPi:Boolean?=null

    /**
     * Interest texts collected from interestsWithIDs, kept alongside selectedInterestId.
     */
    private val selectedInterest=ArrayList<String>()
    private val selectedInterestId=ArrayList<Int>()
    /**
     * Country code found by the country lookup for the profile's country. It stays null until that
     * lookup finds an exact name match.
     */
    private var code :String?=null
    private var gender:String?=null


    //----------------------------------------------------------------------------------------------
    private fun getProfile(userId: String, isFilledData: Boolean) {
        val observal = viewModel.getUserDetail(userId)
        observe(observal, this) {
            when (it) {
                is ResultMapper.Success -> {
                    // The scroll view is shown on every successful load, whether or not the fields
                    // are filled.
                    view?.findViewById<NestedScrollView>(R.id.scrollProfile)?.visiable()
                    cancelProgressBar()
                    cancelProgressBar()
                    // With isFilledData false, the form fields keep their current contents, but
                    // the social-network rows, switch listeners and empty-profile check below
                    // still run.
                    if (isFilledData) {
                        Logger.d(it.data)

                        view?.findViewById<AppCompatEditText>(R.id.edtUserName)?.setText(it.data.fullName)
                        // Holds the inverse of isActive as loaded from the server. isActive!!
                        // throws if the server omits it. After that check, isActive is smart-cast
                        // to a non-null Boolean on the next line.
                        isFromAPi = !it.data.isActive!!
                        view?.findViewById<SwitchCompat>(R.id.swActiveProfile)?.isChecked = it.data.isActive
                        view?.findViewById<MaterialRatingBar>(R.id.ratingBar)?.rating =
                            it.data.starsCount!!.toFloat()
                        // Both balance views show currentBalance after the same label. A null
                        // balance is appended as "null".
                        view?.findViewById<TextView>(R.id.tvCurrentBalance)?.setText(getString(R.string.current_balance)+it.data.currentBalance)
                        view?.findViewById<TextView>(R.id.tvWithdrawBalance)?.setText(getString(R.string.current_balance)+it.data.currentBalance)
                        view?.findViewById<AppCompatEditText>(R.id.edtProfileDescription)
                            ?.setText(if (it.data.bio != null) it.data?.bio?.validate() else null)
                        view?.findViewById<AppCompatEditText>(R.id.edtProfilePhone)
                            ?.setText(it.data.phoneNumber.toString().validate())
                        view?.findViewById<AppCompatEditText>(R.id.edtProfileEmail)
                            ?.setText(if (it.data.email != null) it.data.email!!.validate() else null)
                        it.data.country?.let { country ->
                            val countryDataObject = viewModel.getCountry()
                            // The country lookup is a second asynchronous call, so code stays at
                            // its previous value, or null, until this result arrives. It runs only
                            // when country is non-null.
                            observe(countryDataObject, this) { result ->
                                when (result) {
                                    is ResultMapper.Success -> {
                                        // Any null entry in cca2 throws at entry!!.
                                        val countryList = result.data.cca2?.filter { entry ->
                                            entry!!.name.equals(
                                                country,
                                                ignoreCase = true
                                            )
                                        }
                                        countryList?.forEach { item ->
                                            when (item.name) {
                                                // The filter above ignores case, but this match is
                                                // exact. A name that differs only in case passes the
                                                // filter yet leaves code unchanged. If several
                                                // entries match exactly, the last one wins.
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
                        // For example, profileLevel 3 shows "3 Star", and a null level shows "null
                        // Star".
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
                        // The match is case-sensitive, so "Female" does not contain "Male" and
                        // selects index 1. Indexes 0 and 1 must follow the spinner's entry order.
                        // A null gender leaves the spinner unchanged.
                        it.data.gender?.let { userGender ->
                            if (userGender.contains("Male")) {
                                view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)
                                    ?.setSelection(0)
                            } else {
                                view?.findViewById<AppCompatSpinner>(R.id.spinnerGender)
                                    ?.setSelection(1)
                            }
                        }
                        // age goes through toString() as well, so a null age reaches validate() as
                        // "null".
                        view?.findViewById<AppCompatEditText>(R.id.edtAge)
                            ?.also { etInterest ->
                                etInterest.setText(it.data.age.toString().validate())
                            }
                        // For example, ["Music", "Travel"] becomes "Music, Travel". A null list
                        // leaves strInterest null until the check below.
                        strInterest = it.data.interests?.joinToString(separator = ", ")
                        if (it.data.interests.isNullOrEmpty()) {
                            strInterest = "Select Interest"

                        }
                        // Both lists are appended to and never cleared here, so every call adds
                        // the same interests again. An item with a null id still adds its text, so
                        // the two lists can differ in length and their indexes need not line up.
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

                        // Glide is bound to the activity. The image load is skipped entirely when
                        // the fragment has no activity.
                        activity?.let {activity->
                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_drawer_dude)
                                .error(R.drawable.ic_drawer_dude)
                            // Placeholder and error share one drawable, so a missing or failing
                            // userImage shows the same default picture as the loading state.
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
                        // checks. A null city or country throws at !!, and the catch below then
                        // only cancels the progress bar, so the empty-profile prompt is not shown.
                        if (it.data.fullName.toString().isEmpty() ||
                            it.data.bio.toString().isEmpty() ||
                            it.data.email.toString().isEmpty() ||
                            it.data.phoneNumber.toString().isEmpty() ||
                            it.data.city!!.isEmpty() ||
                            it.data.country!!.isEmpty() ||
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

                    // Runs whether or not isFilledData is set. A null socialNetworks list throws
                    // at !!. Each ResultMapper.Success therefore has to carry the list.
                    it.data.socialNetworks!!.forEach { itSocial: SocialNetwork ->
                        when (itSocial.networkTypeId) {
                            // networkTypeId 1 to 4 drive the Instagram, YouTube, Twitter and
                            // WordPress rows, matched by view id. Any other id is ignored, and
                            // that row keeps its current state. The same ids, passed as strings,
                            // go to showSocialMediaConnectionDialog and disconnectNetwork.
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
                                            // The click listener captures this response's
                                            // itSocial. setOnClickListener replaces any earlier
                                            // listener, so the dialog always shows the prices from
                                            // the latest load.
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
                                            // YouTube has a single price, so "0" is passed in the
                                            // story/moment slot.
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
                                    // For Twitter, the moment listener is on the text view, while
                                    // the post listener is on the row layout.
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
                            4 -> {
                                if (itSocial.isEnabled == true) {

                                    // WordPress is tinted with colorPrimary when enabled, while
                                    // the other networks use colorPrimaryDark.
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
                                            // WordPress has a single price, so "0" is passed in
                                            // the story/moment slot.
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
                    // Switch listeners are attached only after every isChecked assignment above,
                    // so setting the switches from the server response does not call
                    // disconnectNetwork. On a later call the listener from the previous call is
                    // still attached when isChecked is assigned, so a switch going from true to
                    // false there calls disconnectNetwork for that network.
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
                    // On failure, the error's code() is passed to AppUtil.logoutUser, and the
                    // empty-profile prompt is shown after that call in every case.
                    cancelProgressBar()
                    AppUtil.logoutUser(it.errorMessage.code(), activity, getPrefsHelper())
                    view?.findViewById<View>(R.id.includeEmptyProfile)?.visiable()
                    Logger.d(it)
                }
            }
        }
    }


}
