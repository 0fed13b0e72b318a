/*
 * Shows one campaign's details and lets the user join it, start posting for it or confirm that a
 * shipped package arrived. onCreate reads the campaign ids and participation flag from the
 * launching intent, wires the lists and buttons, and hides the scroll view. It then requests the
 * side menu, and the campaign detail is requested only after that response returns 200. A
 * successful detail response is stored, rendered by setData, and passed to handleCampaignDate,
 * which picks the header state from the start and end dates and participation. A successful join
 * updates userNetworkCampaignID and isParticipated and reruns handleCampaignDate on the stored
 * model, so the header changes in place without reloading.
 */
package com.mitavel.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.formatDateFromString
import com.mitavel.android.extention.getCurrentDate
import com.mitavel.android.extention.getDates
import com.mitavel.android.extention.getDaysDiffrance
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.isFutureDate
import com.mitavel.android.extention.isPastDate
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.CampaignDetailModel
import com.mitavel.android.model.ShippingRequestModel
import com.mitavel.android.model.SideMenuData
import com.mitavel.android.ui.adapter.CampaignJoinedMemberAdapter
import com.mitavel.android.ui.adapter.CoolUnCoolListAdapter
import com.mitavel.android.ui.adapter.MoodListAdapter
import com.mitavel.android.ui.dialog.ApproveShippingDialog
import com.mitavel.android.ui.dialog.CampaignInfoDialog
import com.mitavel.android.ui.dialog.ImagePreviewDialog
import com.mitavel.android.ui.dialog.ImageSliderPreviewDialog
import com.mitavel.android.ui.dialog.ShippingAddressDialog
import com.mitavel.android.ui.viewmodel.CampaignDetailViewModel
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe

import dagger.android.AndroidInjection

import java.util.Date
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_campaign_detail.*

class CampaignDetailActivity : BaseActivity() {


    // Filled by AndroidInjection.inject in onCreate; both lazy view models read it on first
    // access, so neither may be touched before injection.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Lazy, so the provider is queried only after the factory is injected; it serves the detail,
    // join and package-received requests.
    private val viewModel: CampaignDetailViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
            .get(CampaignDetailViewModel::class.java)
    }
    // Used only for the side menu request that gates loading of the campaign detail.
    private val profileViewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
            .get(ProfileViewModel::class.java)
    }


    // Both lists share one adapter type; setData later passes true for this one and false for the
    // uncool one.
    private var coolListAdapter: CoolUnCoolListAdapter? = null
    private var unCoolListAdapter: CoolUnCoolListAdapter? = null
    // Nullable until setAdapter runs in onCreate; setData updates the adapters through ?. so a
    // missing adapter just skips its list.
    private var moodListAdapter: MoodListAdapter? = null
    private var campaignJoinedMemberAdapter: CampaignJoinedMemberAdapter? = null

    // Holds the mood board from the latest detail response, so a tap on any mood item opens the
    // slider preview with the whole board rather than the tapped position.
    private var moodList = listOf<String>()
    // Set from the intent in onCreate, defaulting to 0 when the extra is absent; it is turned into
    // a string for the detail request, so a null value would be sent as "null".
    var networkCampaignID: Int? = 0
    // Starts from the intent extra and becomes true after a successful join; handleCampaignDate
    // compares it with == true, so null counts as not participating.
    var isParticipated: Boolean? = false
    // Defaults to 0 from the intent and is replaced by the id returned from a successful join; it
    // is passed to the join and package-received requests and to the discussion screen.
    private var userNetworkCampaignID: Int? = null
    // Assigned only when the detail request succeeds; callCampaignAPI and the shipping dialogs
    // read it, and reading it before that first success throws
    // UninitializedPropertyAccessException.
    private lateinit var campaignDetailModel: CampaignDetailModel
    // Set from the side menu response body; setData checks its isProfileCompleted flag to decide
    // whether to show the campaign info dialog.
    var sideMenuData: SideMenuData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campaign_detail)
        // Must run before getSideMenuData below, because that call touches profileViewModel, whose
        // lazy initializer reads the injected factory.
        AndroidInjection.inject(this)
        AppUtil.analyticsScreenEvent(
            this,
            "screen_visit",
            "Campaign Detail"
        )

        // Missing extras fall back to 0 and false; if the intent itself were null, the fields
        // would become null instead.
        networkCampaignID = intent?.getIntExtra("networkCampaignID", 0)
        userNetworkCampaignID = intent?.getIntExtra("userNetworkCampaignID", 0)
        isParticipated = intent?.getBooleanExtra("isParticipated", false)

        val loginData = getLoginData()
        // Starts the load chain; with no login data the user id becomes the string "null", since
        // toString is called on a null value.
        getSideMenuData(loginData?.userId.toString())

        (cmpItem_ivSocial.visibility == View.GONE)
        val param = cmpItem_ivSocial.layoutParams
        cmpItem_ivSocial.layoutParams = param

        (cmpItem_tvSocial.visibility == View.GONE)
        val param1 = cmpItem_tvSocial.layoutParams
        cmpItem_tvSocial.layoutParams = param1

        // A negative rotation tilts the main image two degrees counterclockwise.
        cmpItem_Image_main.rotation = -2f
        setToolBar(
            toolbar_title, include_campaignToolbar as Toolbar,
            getString(R.string.campaign_info)
        )
        (cmpItem_btnFooterJoin.visibility == View.GONE)
        val param2 = cmpItem_btnFooterJoin.layoutParams
        cmpItem_btnFooterJoin.layoutParams = param2
        // The adapters must exist before setData pushes the cool, uncool, mood and member lists
        // into them.
        setAdapter()

        campaignScrollView.fullScroll(View.FOCUS_UP)

        // The page stays invisible until the detail request succeeds, so a failed load leaves only
        // the snackbar visible.
        campaignScrollView.invisiable()

        // Both join buttons share one handler; callCampaignAPI chooses between joining and opening
        // the discussion by the header button's text, so both buttons follow whatever setHeader
        // last wrote.
        cmpItem_btnHeaderJoin.click {
            callCampaignAPI()
        }

        cmpItem_btnFooterJoin.click {
            callCampaignAPI()
        }

        // Replaces the footer's params with match-parent constraint params, with an 11sdp left
        // margin and a 7sdp right margin, and aligns its bottom with the scroll view's bottom.
        val lparams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        lparams.setMargins(
            resources.getDimensionPixelOffset(R.dimen._11sdp),
            0,
            resources.getDimensionPixelOffset(R.dimen._7sdp),
            0
        )
        lparams.bottomToBottom = R.id.campaignScrollView
        campaignScrollView.findViewById<LinearLayout>(R.id.ll_footer).layoutParams = lparams
    }

    // Loads the side menu first. The campaign detail is requested only after a 200 response has
    // stored sideMenuData, and setData later reads its profile flag, so this order must hold.
    private fun getSideMenuData(userId: String) {
        val result = profileViewModel.getSideMenuData(userId)
        // The observer is removed on the first emission, so each call handles exactly one result;
        // a success with a code other than 200 does nothing, so the detail is never requested and
        // the page stays hidden.
        result.observe(this) {
            result.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    if (it.data.code() == 200) {
                        Logger.d(it.data)
                        sideMenuData = it.data.body()
                        getCampaignDetail(networkCampaignID.toString())
                    }
                }
                is ResultMapper.Failure -> {
                    // The failure's HTTP code goes to AppUtil.logoutUser with prefsHelper; on this
                    // path the campaign detail is never requested.
                    AppUtil.logoutUser(it.errorMessage.code(), this, prefsHelper)
                    Logger.d(it)
                }
            }
        }
    }

    // Chooses one of three layouts by string: "join" shows the join buttons and detail group,
    // "start" relabels both buttons for posting and shows the thanks block, and any other value
    // shows the closed notice and collapses the join frame and footer button. Sections are
    // collapsed by setting their height to 0, which closes their space. Only the thanks block gets
    // its height restored (to WRAP_CONTENT in "start"); other sections collapsed by an earlier
    // call stay at height 0.
    private fun setHeader(headerState: String) {
        when {
            headerState == "join" -> {
                // Join Campaign
                cmpItem_btnFooterJoin.visiable()
                frmJoinCampaign.visiable()
                // callCampaignAPI compares the header text with the literal "Join Campaign!", so
                // this string resource must produce exactly that text for the buttons to join
                // instead of opening the discussion.
                cmpItem_btnFooterJoin.text = getString(R.string.join_campaign)
                cmpItem_btnHeaderJoin.text = getString(R.string.join_campaign)
                cmpItem_btnHeaderJoin.setTextColor(
                    findColor(
                        R.color.colorWhite
                    )
                )
                groupCpDetail.visiable()
                (ll_ThanksForJoining.visibility == View.GONE)
                val param = ll_ThanksForJoining.layoutParams
                // Height 0 collapses the thanks block while leaving it in the layout, so a later
                // "start" call can bring it back with WRAP_CONTENT.
                param.height = 0
                ll_ThanksForJoining.layoutParams = param
            }
            headerState == "start" -> {
                // Start Campaigns
                cmpItem_btnFooterJoin.visiable()
                frmJoinCampaign.visiable()
                cmpItem_btnHeaderJoin.setTextColor(
                    findColor(
                        R.color.colorWhite
                    )
                )
                // Once relabelled, the header text no longer matches callCampaignAPI's join check,
                // so both buttons open the discussion screen.
                cmpItem_btnHeaderJoin.text = getString(R.string.start_posting)
                cmpItem_btnFooterJoin.text = getString(R.string.start_posting)

                (groupCpDetail.visibility == View.VISIBLE)
                val param = groupCpDetail.layoutParams
                param.height = 0
                groupCpDetail.layoutParams = param
                // Thank you for joining!
                ll_ThanksForJoining.visiable()
                val param1 = ll_ThanksForJoining.layoutParams
                param1.height = ViewGroup.LayoutParams.WRAP_CONTENT
                ll_ThanksForJoining.layoutParams = param1

            }
            else -> {
                (groupCpDetail.visibility == View.VISIBLE)
                val param = groupCpDetail.layoutParams
                param.height = 0
                groupCpDetail.layoutParams = param

                // Campaign closed for joining
                cl_CampaignEnded.visiable()

                (ll_ThanksForJoining.visibility == View.VISIBLE)
                val param1 = ll_ThanksForJoining.layoutParams
                param1.height = 0
                ll_ThanksForJoining.layoutParams = param1

                (frmJoinCampaign.visibility == View.VISIBLE)
                val param2 = frmJoinCampaign.layoutParams
                param2.height = 0
                frmJoinCampaign.layoutParams = param2

                (cmpItem_btnFooterJoin.visibility == View.VISIBLE)
                val param3 = cmpItem_btnFooterJoin.layoutParams
                param3.height = 0
                cmpItem_btnFooterJoin.layoutParams = param3
            }
        }
    }


    // Builds the launch countdown. Both numbers are drawn at an absolute size of 45 pixels and
    // joined with fixed text: ("3", "05") gives "3 days, 05 hours\nto campaign launch!", ("1",
    // "05") gives "1 day, 05 hours…", and ("0", "05") drops the day part. A days string that is
    // not numeric makes toInt throw; the catch ignores this, and the label keeps its previous
    // text.
    private fun setSpanText(days: String, hours: String) {
        try {
            val spanDays = SpannableString(days)
            val spanHours = SpannableString(hours)

            // INCLUSIVE_INCLUSIVE spans cover the whole number string, from index 0 to its length.
            spanDays.setSpan(AbsoluteSizeSpan(45), 0, days.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spanHours.setSpan(AbsoluteSizeSpan(45), 0, hours.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            var day = "day"

            if (days.toInt() > 1) {
                day = "days"
            }
            val launchText: CharSequence
            if (days.toInt() > 0) {
                launchText = TextUtils.concat(
                    spanDays,
                    " " + day + ", ",
                    spanHours,
                    " hours\nto campaign launch!"
                )
            } else {
                launchText = TextUtils.concat(
                    spanHours,
                    " hours\nto campaign launch!"
                )
            }

            tvRemainingLaunchDays.text = launchText
        } catch (ex: Exception) {
        }
    }

    // Shows progress and runs one detail request. On success the model is stored before setData
    // and handleCampaignDate run, because the join and shipping handlers read that field, and
    // setData fills the sections before handleCampaignDate sets the header. On failure the logout
    // check runs, a snackbar appears, and the page stays invisible.
    fun getCampaignDetail(networkCampaignID: String) {
        showProgressBar()
        val result = viewModel.getCampaignDetail(networkCampaignID)
        result.observe(this) {
            // The progress bar is dismissed first, so it closes on both success and failure.
            cancelProgressBar()
            result.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    campaignScrollView.visiable()
                    campaignDetailModel = it.data
                    setData(it.data)
                    handleCampaignDate(it.data)
                    Logger.d(it.data)
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), this, prefsHelper)
                    Logger.d(it)
                    snack("Something went wrong", campaignScrollView, false)
                }
            }
        }
    }

    private fun setAdapter() {
        coolListAdapter = CoolUnCoolListAdapter()
        unCoolListAdapter = CoolUnCoolListAdapter()
        // The tapped position is not used; any mood item opens the slider with the whole moodList,
        // which setData fills from the latest response.
        moodListAdapter = MoodListAdapter(object : MoodListAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int) {
                val fragment = ImageSliderPreviewDialog.newInstance(moodList)
                fragment.show(supportFragmentManager, ImagePreviewDialog::class.java.simpleName)
            }

        })

        rvCool.layoutManager = LinearLayoutManager(Ext.ctx)
        rvCool.adapter = coolListAdapter

        rvUnCool.layoutManager = LinearLayoutManager(Ext.ctx)
        rvUnCool.adapter = unCoolListAdapter

        rvMood.layoutManager = LinearLayoutManager(Ext.ctx)
        // This horizontal manager replaces the one set on the line above, so the mood row scrolls
        // sideways.
        rvMood.layoutManager = LinearLayoutManager(Ext.ctx, LinearLayoutManager.HORIZONTAL, false)
        rvMood.adapter = moodListAdapter

        campaignJoinedMemberAdapter =
            CampaignJoinedMemberAdapter(Ext.ctx, object : CampaignJoinedMemberAdapter.MyClickListner {
                // Taps on joined members do nothing.
                override fun onItemClick(view: View, position: Int) {
                }

            })
        rvJoinedMember.layoutManager =
            LinearLayoutManager(Ext.ctx, LinearLayoutManager.HORIZONTAL, false)
        rvJoinedMember.adapter = campaignJoinedMemberAdapter
    }

    // Decides the header state and fills the countdown, remaining-days and dates texts; it runs
    // after each successful detail load and again after a successful join. Everything up to the
    // dates text is inside one try, so a parse failure skips both the header choice and the dates
    // line, while showReceivedPackage still runs.
    private fun handleCampaignDate(campaignDetailModel: CampaignDetailModel) {
        try {
            // isStart comes from isFutureDate on the start date and isEnd from isPastDate on the
            // end date; the branches below treat isStart true as not yet started.
            val isStart = isFutureDate(campaignDetailModel.startDate, "yyyy-MM-dd'T'HH:mm:ss")
            val isEnd = isPastDate(campaignDetailModel.endDate, "yyyy-MM-dd'T'HH:mm:ss")

            // The unsigned day gap between the start and now, kept as a string and later used as
            // the day count of the launch countdown; for example, a difference of -3 gives "3".
            val absoluteStartDays = abs(
                getDaysDiffrance(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    campaignDetailModel.startDate,
                    getCurrentDate("yyyy-MM-dd'T'HH:mm:ss")
                ).toString().toInt()
            ).toString()
            if (absoluteStartDays.toInt() > 9) {
                absoluteStartDays + " days to go!"
            } else {
                absoluteStartDays + " day to go!"
            }
            try {
                // The signed difference picks the text: 0 gives "Today", a negative value gives "N
                // day(s) to go!", and a positive value gives "N day(s) ago!". For example, -1
                // gives "1 day to go!", -4 gives "4 days to go!", and 2 gives "2 days ago!". A
                // failure here is caught locally, so the header choice below still runs.
                val diffrence = getDaysDiffrance(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    campaignDetailModel.startDate,
                    getCurrentDate("yyyy-MM-dd'T'HH:mm:ss")
                ).toString()
                if (diffrence.toInt() == 0) {
                    cmpItem_tvRemainingDays.text = "Today"
                } else if (diffrence.toInt() < 0) {
                    val changePositive = abs(diffrence.toInt())
                    if (changePositive == 1) {
                        cmpItem_tvRemainingDays.text =
                            "$changePositive day to go!"
                    } else {
                        cmpItem_tvRemainingDays.text =
                            "$changePositive days to go!"
                    }
                } else if (diffrence.toInt() == 1) {
                    cmpItem_tvRemainingDays.visibility = View.VISIBLE
                    cmpItem_tvRemainingDays.text =
                        "$diffrence day ago!"
                } else {
                    cmpItem_tvRemainingDays.visibility = View.VISIBLE
                    cmpItem_tvRemainingDays.text =
                        "$diffrence days ago!"
                }
            } catch (ex: Exception) {

            }

            // Branch order: participated and not started shows the countdown with "start";
            // participated and running collapses the countdown with "start"; an ended campaign
            // shows ended regardless of participation; not participated and not started shows
            // "join"; and a campaign that is running without participation falls to ended, so only
            // a campaign that has not started yet can be joined.
            if (isParticipated == true && isStart == true) {
                // Parsed to a Date for the hours remainder: with 53.5 hours until the start,
                // toHours gives 53, 53 % 24 gives 5, and "%02d" formats it as "05".
                val startDate = getDates("yyyy-MM-dd'T'HH:mm:ss", campaignDetailModel.startDate)
                // The hours argument is what is left of the time to the start after whole days, and
                // the day count is the absolute difference computed above.
                setSpanText(absoluteStartDays, String.format("%02d", TimeUnit.MILLISECONDS.toHours(startDate.time - Date().time) % 24))
                setHeader("start")
            } else if (isParticipated == true && isStart == false && isEnd == false) {
                (tvRemainingLaunchDays.visibility == View.GONE)
                val param = tvRemainingLaunchDays.layoutParams
                // Height 0 removes the countdown's space once the campaign has started.
                param.height = 0
                tvRemainingLaunchDays.layoutParams = param
                setHeader("start")
            } else if (isEnd == true) {
                setHeader("ended")
            } else if (isStart == true) {
                setHeader("join")
            } else {
                setHeader("ended")
            }

            // Both dates are reparsed from the server pattern into MM-dd-yyyy for the "Campaign
            // Dates" line.
            val formatedStartDate =
                formatDateFromString(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy",
                    campaignDetailModel.startDate
                )
            val formatedEndDate =
                formatDateFromString(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy",
                    campaignDetailModel.endDate
                )
            tvDates.text =
                "Campaign Dates: " + formatedStartDate + " to " + formatedEndDate

        } catch (ex: Exception) {

        }

        // Outside the try, so the package state is shown even if date handling failed.
        showReceivedPackage(campaignDetailModel)
    }

    // Fills every static section from the response and runs once per successful detail load,
    // before handleCampaignDate. The hashtag, tag and link texts are appended to whatever the
    // views already hold rather than replaced.
    private fun setData(data: CampaignDetailModel) {
        // Type 1 hides the space counter; otherwise remaining equals the total minus the joined
        // count, with a null joined count treated as 0. For example, 10 and 4 give "6 out of 10
        // spaces left!", and a null total prints "null out of null".
        if (data.campaignType != null && data.campaignType == 1) {
            cmpItem_tvRemainingSpace.invisiable()
        } else {
            cmpItem_tvRemainingSpace.text = StringBuilder()
                .append(data.numberOfInfluencers?.minus(data.numberOfJoinedInfluencers ?: 0))
                .append(" out of ")
                .append(data.numberOfInfluencers)
                .append(" spaces left!")
        }

        cmpItem_tvProductDesc.text = data.whatToDo
        if (data.campaignLabel.isNullOrEmpty()) {
            // Without a label, the formatted budget is shown with a leading dollar sign.
            cmpItem_tvPrice.text = "$" + AppUtil.getFormattedAmount(data.budget)
        } else {
            cmpItem_tvPrice.text = data.campaignLabel
        }
        cmpItem_tvStars.text = "+" + data.starRewards.toString() + " stars"

        Glide.with(this)
            .load(data.brandLogo)
            .apply(RequestOptions().fitCenter())
            .into(cmpItem_ivBrandLogo)

        Glide.with(this)
            .load(data.campaignImage)
            .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(20)))
            .into(cmpItem_ivProduct)

        cmpItem_tvExtraDetail.text = data.campaignName

        cmpItem_tvBrandName.text = "By " + data.company

        // Null counts are replaced with 0 on the model itself, which is the same object stored in
        // campaignDetailModel, so the texts below read "0 Posts" and later readers also see 0.
        if (data.amountOfPosts == null) {
            data.amountOfPosts = 0
        }
        if (data.amountOfStoriesOrMoments == null) {
            data.amountOfStoriesOrMoments = 0
        }
        // The network string picks the icon for both image views and the deliverables text. The
        // first and third cases list posts plus moments or stories, the second lists posts only,
        // and any other value gets the default icon with posts only. A word is singular only for
        // exactly 1: 1 post and 3 moments gives "1 Post, 3 Moments".
        when (data.network) {
            "Twitter" -> {

                Glide.with(this)
                    .load(R.drawable.ic_twitter)
                    .into(cmpItem_ivSocial_)
                Glide.with(this)
                    .load(R.drawable.ic_twitter)
                    .into(ivSocialTag)

                if (data.amountOfPosts == 1) {
                    if (data.amountOfStoriesOrMoments == 1) {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Post, " +
                                    data.amountOfStoriesOrMoments.toString() + " Moment"
                    } else {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Post, " +
                                    data.amountOfStoriesOrMoments.toString() + " Moments"
                    }
                } else {
                    if (data.amountOfStoriesOrMoments == 1) {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Posts, " +
                                    data.amountOfStoriesOrMoments.toString() + " Moment"
                    } else {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Posts, " +
                                    data.amountOfStoriesOrMoments.toString() + " Moments"
                    }
                }

            }
            "YouTube" -> {
                Glide.with(this)
                    .load(R.drawable.ic_youtube)
                    .into(cmpItem_ivSocial_)
                Glide.with(this)
                    .load(R.drawable.ic_youtube)
                    .into(ivSocialTag)

                if (data.amountOfPosts == 1) {
                    cmpItem_tvFixPrice.text =
                        data.amountOfPosts.toString() + " Post"
                } else {
                    cmpItem_tvFixPrice.text =
                        data.amountOfPosts.toString() + " Posts"
                }

            }
            "Instagram" -> {
                Glide.with(this)
                    .load(R.drawable.ic_instagram)
                    .into(cmpItem_ivSocial_)
                Glide.with(this)
                    .load(R.drawable.ic_instagram)
                    .into(ivSocialTag)

                if (data.amountOfPosts == 1) {
                    if (data.amountOfStoriesOrMoments == 1) {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Post, " +
                                    data.amountOfStoriesOrMoments.toString() + " Story"
                    } else {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Post, " +
                                    data.amountOfStoriesOrMoments.toString() + " Stories"
                    }
                } else {
                    if (data.amountOfStoriesOrMoments == 1) {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Posts, " +
                                    data.amountOfStoriesOrMoments.toString() + " Story"
                    } else {
                        cmpItem_tvFixPrice.text =
                            data.amountOfPosts.toString() + " Posts, " +
                                    data.amountOfStoriesOrMoments.toString() + " Stories"
                    }
                }
            }
            else -> {
                Glide.with(this)
                    .load(R.drawable.ic_wordpress)
                    .into(cmpItem_ivSocial_)
                Glide.with(this)
                    .load(R.drawable.ic_wordpress)
                    .into(ivSocialTag)
                if (data.amountOfPosts == 1) {
                    cmpItem_tvFixPrice.text =
                        data.amountOfPosts.toString() + " Post"
                } else {
                    cmpItem_tvFixPrice.text =
                        data.amountOfPosts.toString() + " Posts"
                }
            }
        }


        tvWhoWeAreDetail.text = data.whoWeAre
        tvGoalDetail.text = data.goals
        tvWhatToDoDetail.text = data.whatToDo

        // The casts require both lists to be non-null ArrayLists; the true and false flags tell
        // the two adapters apart.
        coolListAdapter?.setData(true, data.cool as ArrayList<String>)
        unCoolListAdapter?.setData(false, data.unCool as ArrayList<String>)

        // The mood board and joined users are asserted non-null with !!, so the response must
        // always carry both lists.
        moodList = data.moodBoard!!
        moodListAdapter?.setData(data.moodBoard as ArrayList<String>)

        val joinedUsers = data.joinedUsers!!
        // An empty member list collapses the whole section to height 0; otherwise the adapter
        // receives the list.
        if (joinedUsers.isEmpty()) {
            (clJoinedMember.visibility == View.VISIBLE)
            val param = clJoinedMember.layoutParams
            param.height = 0
            clJoinedMember.layoutParams = param
        } else {
            clJoinedMember.visiable()
            campaignJoinedMemberAdapter?.setData(data.joinedUsers)
        }

        // A null hashtag list does not satisfy isEmpty() == true, so it reaches the else branch:
        // the section is shown, and let skips the loop, leaving the text unchanged.
        if (data.requiredHashtags?.isEmpty() == true) {
            (inHashTags.visibility == View.VISIBLE)
            val param = inHashTags.layoutParams
            param.height = 0
            inHashTags.layoutParams = param
        } else {
            inHashTags.visiable()
            try {
                data.requiredHashtags?.let {
                    for (req in it) {
                        // Each tag appends " #tag\n"; for example, ["a", "b"] adds " #a\n #b\n"
                        // after the existing text.
                        tvHashTag.text = tvHashTag.text.toString() + " #" + req + "\n"
                    }
                }
            } catch (ex: Exception) {
            }
        }

        // Handled the same way as hashtags, with each required tag appended as " @name\n" and a
        // null list still showing the section.
        if (data.requiredTags?.isEmpty() == true) {
            (include6.visibility == View.VISIBLE)
            val param = include6.layoutParams
            param.height = 0
            include6.layoutParams = param
        } else {
            include6.visiable()
            try {
                data.requiredTags?.let {
                    for (req in it) {
                        tvTagUserName.text = tvTagUserName.text.toString() + " @" + req + "\n"
                    }
                }
            } catch (ex: Exception) {
            }
        }

        // A null or empty link list collapses the section; otherwise each link is appended after "
        // \n".
        if (data.requiredLinks != null && data.requiredLinks.isNotEmpty()) {
            include9.visiable()
            try {
                for (req in data.requiredLinks) {
                    tvLinks.text = tvLinks.text.toString() + " \n" + req
                }
            } catch (ex: Exception) {
            }
        } else {
            (include9.visibility == View.VISIBLE)
            val param = include9.layoutParams
            param.height = 0
            include9.layoutParams = param
        }

        if (data.bitLyLinks != null && data.bitLyLinks.isNotEmpty()) {
            include_bitly.visiable()
            try {
                for (req in data.bitLyLinks) {
                    tvBitlyLinks.text = tvBitlyLinks.text.toString() + " \n" + req
                }
            } catch (ex: Exception) {
            }
        } else {
            // This section is made invisible as well as set to height 0, while the other collapsed
            // sections only get a zero height.
            include_bitly.visibility = View.INVISIBLE
            val param = include_bitly.layoutParams
            param.height = 0
            include_bitly.layoutParams = param
        }

        // An incomplete profile (or a missing flag) opens the info dialog on top of the loaded
        // details.
        if (sideMenuData?.isProfileCompleted != true) {
            showCampaignInfoDialog()
        }

    }

    // Writes the post and story counts with fixed singular words, for example "2 Post, 3 Story";
    // setData builds this label itself with plural handling.
    private fun getPriceRange(data: CampaignDetailModel) {
        cmpItem_tvFixPrice.text = "${data.amountOfPosts} Post, " +
                "${data.amountOfStoriesOrMoments} Story"
    }

    // isShipping 1 shows the button and icon and makes a tap open the approval dialog;
    // receivedPackage 1, checked afterwards, switches to the shipping icon and disables the
    // button, so a received package cannot be confirmed again. This runs after every
    // handleCampaignDate, including the one after a join.
    private fun showReceivedPackage(data: CampaignDetailModel) {

        if (data.isShipping == 1) {
            btnReceivedPackage.visiable()
            ivShowReceivedIcon.visiable()
            btnReceivedPackage.click {
                showApproveShippingDialog()
            }
        }
        if (data.receivedPackage == 1) {
            btnReceivedPackage.visiable()
            ivShowReceivedIcon.setImageResource(R.drawable.ic_cmpt_shipping)
            ivShowReceivedIcon.visiable()
            disableReceivedPackage()
        }
    }

    private fun disableReceivedPackage() {
        // Removing the listener and both click flags keeps the button inert; the grey background
        // and "received" text mark it as done.
        btnReceivedPackage.setOnClickListener(null)
        btnReceivedPackage.isEnabled = false
        btnReceivedPackage.isClickable = false
        btnReceivedPackage.setBackgroundResource(R.drawable.button_grey_bg_theme)
        btnReceivedPackage.text = getString(R.string.received)
    }

    // Joins only while the header text reads "Join Campaign!": isShipping 0 joins straight away
    // with seven empty shipping fields, and any other value asks for an address first. Any other
    // header text opens the discussion screen with the current userNetworkCampaignID, which is the
    // intent's value or the one returned by a join.
    private fun callCampaignAPI() {
        if (cmpItem_btnHeaderJoin.text.equals("Join Campaign!")) {
            if (campaignDetailModel.isShipping == 0) {
                val shippingRequestModel = ShippingRequestModel("", "", "", "", "", "", "")
                joinCampaign(shippingRequestModel)
            } else {
                showShippingAddressDialog()
            }
        } else {
            val intent = Intent(this, SingleDiscussionActivity::class.java)
            intent.putExtra("userNetworkCampaignID", userNetworkCampaignID)
            startActivity(intent)
        }
    }

    // Logs an analytics event, then sends the join with the current userNetworkCampaignID. On
    // success it stores the returned id, marks the user as participating and reruns
    // handleCampaignDate on the stored model; since joining is offered only before the start, this
    // normally moves the header to "start" with the countdown. On failure the logout check runs
    // and a generic toast appears, leaving the state unchanged.
    private fun joinCampaign(shippingRequestModel: ShippingRequestModel) {
        showProgressBar()
        AppUtil.analyticsApiEvent(
            activity = this,
            eventName = "api_event",
            param = "Join Campaign"
        )
        val result = viewModel.joinCampaign(userNetworkCampaignID, shippingRequestModel)
        result.observe(this) {
            cancelProgressBar()
            result.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    Log.e("userNetworkCampaignId", "" + it.data.userNetworkCampaignID)
                    userNetworkCampaignID = it.data.userNetworkCampaignID
                    isParticipated = true
                    handleCampaignDate(campaignDetailModel)
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), this, prefsHelper)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    // Close only dismisses the dialog; the add-details choice finishes this screen with RESULT_OK
    // and the extra from=campaignDetail, so the caller decides where to send the user.
    private fun showCampaignInfoDialog() {
        val dialog = CampaignInfoDialog(this, object : CampaignInfoDialog.DialogClickListner {
            override fun onCloseClick(dialog: CampaignInfoDialog) {
                dialog.dismiss()
            }

            override fun onAddDetailClick(dialog: CampaignInfoDialog) {
                dialog.dismiss()
                val intent = Intent()
                intent.putExtra("from", "campaignDetail")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        dialog.show()
    }

    // Approving dismisses the dialog and sends the received-package request; closing does nothing
    // else.
    private fun showApproveShippingDialog() {
        ApproveShippingDialog(this, campaignDetailModel, object : ApproveShippingDialog.DialogClickListener {
            override fun onCloseClick(dialog: ApproveShippingDialog) {
                dialog.dismiss()
            }

            override fun onApproveClick(dialog: ApproveShippingDialog) {
                dialog.dismiss()
                markAsReceivePackage()
            }
        }).show()
    }

    // Confirming joins with the shipping model the dialog returns, so the address travels with the
    // join request.
    private fun showShippingAddressDialog() {
        ShippingAddressDialog(this, campaignDetailModel, object : ShippingAddressDialog.DialogClickListener {
            override fun onCloseClick(dialog: ShippingAddressDialog) {
                dialog.dismiss()
            }

            override fun onConfirmClick(dialog: ShippingAddressDialog, shippingRequestModel: ShippingRequestModel) {
                dialog.dismiss()
                joinCampaign(shippingRequestModel)

            }
        }).show()
    }

    // Sends userNetworkCampaignID to mark the package as received. On success only the button is
    // disabled, and the stored model's receivedPackage field is not changed here; on failure the
    // logout check runs and a generic toast appears.
    private fun markAsReceivePackage() {
        showProgressBar()
        val result = viewModel.markReceivedPackage(userNetworkCampaignID)
        result.observe(this) {
            cancelProgressBar()
            result.removeObservers(this)
            when (it) {
                is ResultMapper.Success -> {
                    disableReceivedPackage()
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(it.errorMessage.code(), this, prefsHelper)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }
}
