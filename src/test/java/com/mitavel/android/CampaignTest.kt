package com.mitavel.android

import android.app.Activity
import android.app.Application
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.mitavel.android.extention.getDaysDiffrance
import com.mitavel.android.model.ActiveCampaign
import com.mitavel.android.model.Participant
import com.mitavel.android.ui.activity.CampaignDetailActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.adapter.ActiveCampaignListAdapter
import com.mitavel.android.ui.adapter.CampaignMemberAdapter
import com.mitavel.android.ui.dialog.ApproveShippingDialog
import com.mitavel.android.ui.dialog.CampaignInfoDialog
import com.mitavel.android.ui.dialog.ImageSliderPreviewDialog
import com.mitavel.android.ui.dialog.ShippingAddressDialog
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.MyCampaignFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CampaignTest : AppTest() {

    /**
     * Sends [json] with [method] to [path] of the app's API and returns only the HTTP status code.
     * A body is attached even to PUT calls that need none, and a null [token] still goes out in
     * the header, as "Bearer null".
     */
    private fun send(method: String, path: String, token: String?, json: String = "{}") = OkHttpClient().newCall(Request.Builder()
            .url(backend.url + "/api.campaign-app.example/api/" + path).header("Authorization", "Bearer $token")
            .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().code()

    /**
     * Logs in as the second seeded user, whose profile the tests below show to be incomplete, so
     * the main screen opens on the profile. The shadowed network country is set to "us" before
     * that login, so anything the app reads from TelephonyManager afterwards sees it.
     */
    private fun newUser(): String? {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        return loginAs("newbie@example.com", "welcome1").token
    }

    /**
     * Builds the main screen with no intent, so it relies on the session that loginAs or newUser
     * has already written to the preferences; call it only after one of them.
     */
    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Both helpers assume that [id] exists in the activity: text dereferences the view, so a
     * missing id throws instead of returning an empty string.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Visible and not collapsed to no height, the way the detail screen hides its sections. */
    private fun Activity.isShown(id: Int) = findViewById<View>(id).let { it.visibility == View.VISIBLE && it.layoutParams?.height != 0 }

    /**
     * Waits until the container shows a CampaignFragment with a view and the list has at least one
     * row. Elvis binds tighter than the comparison, so a missing fragment counts as 0 rows and the
     * wait goes on. Passing [main] lets a test wait on a screen it has already navigated.
     */
    private fun feed(main: MainActivity = mainScreen()): MainActivity {
        until("the feed") { (main.shown(R.id.container) as? CampaignFragment)?.view?.let { main.list(R.id.recyclerview).adapter!!.itemCount } ?: 0 > 0 }
        return main
    }

    /** The row at [position] of [list], laid out on a screen tall enough to bind every row. */
    private fun row(list: RecyclerView, position: Int): View {
        // At 20000 px the list lays out every seeded row, so findViewHolderForAdapterPosition
        // finds a holder for any position. At a phone height, rows below the fold would have no
        // holder and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps row [position] of [list] and opens the campaign detail it starts. */
    private fun open(main: Activity, list: Int, position: Int): CampaignDetailActivity {
        // follow consumes the intent that the tap started, and the wait ends only once the scroll
        // view is visible, which the detail screen reaches after its data has loaded.
        row(main.list(list), position).performClick()
        val detail = follow<CampaignDetailActivity>(main)
        until("the campaign detail") { detail.findViewById<View>(R.id.campaignScrollView).visibility == View.VISIBLE }
        return detail
    }

    /**
     * The most recent dialog shown in this test, whichever screen showed it; callers check its
     * type before they use it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    @Test fun feedListsTheUsersCampaignsAndOpensAnOpenOne() {
        val token = loginAs().token
        val expected = JSONArray(api("Profile/1/FeedCampaigns", token))
        val main = feed()
        val list = main.list(R.id.recyclerview)
        assertEquals(expected.length(), list.adapter!!.itemCount)
        val first = row(list, 0)
        // The countdown is the first text of the row and is checked against a pattern that accepts
        // 24 or 25 days; every text after it is compared exactly, in layout order.
        assertTrue(texts(first)[0].matches(Regex("2[45] days to go!")))
        assertEquals(listOf("Summer Glow", "By Aurora Skin Co.", expected.getJSONObject(0).getString("whatToDo"), "Post on",
                "1 Post, 2 Stories", "$5,000", "+15 stars"), texts(first).drop(1))
        val icon = first.findViewById<ImageView>(R.id.cmpItem_ivSocial)
        // The network icon is set some time after the row is bound, so the test polls for it
        // rather than reading it at once.
        until("the network icon") { icon.drawable != null }

        // the closed campaign does nothing on tap
        val closed = (0 until expected.length()).first { expected.getJSONObject(it).getBoolean("isClosed") }
        // peekNextStartedActivity leaves the queue untouched, so a null here proves that tapping
        // the closed row started nothing.
        row(list, closed).performClick()
        assertNull(shadowOf(app as Application).peekNextStartedActivity())

        row(list, 0).performClick()
        // This reads and consumes the intent that the tap on row 0 started. Its extras carry the
        // seeded ids, 1 for the campaign and 11 for the participation, and mark the campaign as
        // joined.
        val intent = shadowOf(app as Application).nextStartedActivity
        assertEquals(CampaignDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("networkCampaignID", 0))
        assertEquals(11, intent.getIntExtra("userNetworkCampaignID", 0))
        assertTrue(intent.getBooleanExtra("isParticipated", false))
    }

    @Test fun swipeRefreshReloadsTheFeed() {
        val token = loginAs().token
        val main = feed()
        val before = main.list(R.id.recyclerview).adapter!!.itemCount
        assertEquals(200, send("PUT", "Networks/1/DisconnectProfileNetwork?networkType=2", token))
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called
        // directly, in place of a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // The reload is done once exactly one row fewer is shown, for example 4 rows before and 3
        // after. A false isRefreshing then shows that the fragment has stopped the spinner.
        until("the reloaded feed") { main.list(R.id.recyclerview).adapter!!.itemCount == before - 1 }
        assertFalse(swipe.isRefreshing)
    }

    @Test fun incompleteProfileGetsTheConnectPromptAndAnEmptyFeedTheEmptyText() {
        // The new user's profile is incomplete, so the app opens on the profile, and the campaigns
        // tab shows the connect prompt instead of a list.
        newUser()
        val main = mainScreen()
        until("the profile") { main.shown(R.id.container) is ProfileFragment }
        main.findViewById<View>(R.id.tvCampaigns).performClick()
        until("the prompt") { main.shown(R.id.container) is CampaignFragment && main.isShown(R.id.include_emptyCampaign) }
        assertEquals(main.getString(R.string.empty_campaign_text), main.text(R.id.lblEmpryCampaign))
        main.findViewById<View>(R.id.btnConnectProfiles).performClick()
        until("the profile") { main.shown(R.id.container) is ProfileFragment }

        // a complete profile with no network left connected has no campaigns
        val token = loginAs().token
        // loginAs replaces the stored session, and disconnecting network types 1 to 3 leaves the
        // seeded user with no connected network. The fresh main screen therefore shows the other
        // empty text, without the connect button.
        for (network in 1..3) assertEquals(200, send("PUT", "Networks/1/DisconnectProfileNetwork?networkType=$network", token))
        val empty = mainScreen()
        until("the empty text") { empty.shown(R.id.container) is CampaignFragment && empty.isShown(R.id.include_emptyCampaign) }
        assertEquals(empty.getString(R.string.empty_campaign_list), empty.text(R.id.lblEmpryCampaign))
        assertFalse(empty.isShown(R.id.btnConnectProfiles))
        assertEquals(0, empty.list(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test fun detailShowsTheJoinedCampaign() {
        val token = loginAs().token
        // The detail of campaign 1 from the API, the campaign that row 0 of the feed opens; the
        // screen's texts are compared with its fields.
        val expected = JSONObject(api("CampaignDetails?networkCampaignId=1", token))
        val detail = open(feed(), R.id.recyclerview, 0)
        assertEquals("By Aurora Skin Co.", detail.text(R.id.cmpItem_tvBrandName))
        assertEquals("Summer Glow", detail.text(R.id.cmpItem_tvExtraDetail))
        assertEquals(detail.getString(R.string.start_posting), detail.text(R.id.cmpItem_btnHeaderJoin))
        // A joined campaign shows the thanks section and collapses the joining details; isShown
        // also counts a height of zero as hidden.
        assertTrue(detail.isShown(R.id.ll_ThanksForJoining) && !detail.isShown(R.id.groupCpDetail))
        // The free spaces are derived as numberOfInfluencers minus numberOfJoinedInfluencers: for
        // example, 10 and 3 give "7 out of 10 spaces left!".
        assertEquals("${expected.getInt("numberOfInfluencers") - expected.getInt("numberOfJoinedInfluencers")} out of ${expected.getInt("numberOfInfluencers")} spaces left!", detail.text(R.id.cmpItem_tvRemainingSpace))
        assertTrue(detail.text(R.id.tvDates).matches(Regex("Campaign Dates: \\d\\d-\\d\\d-\\d{4} to \\d\\d-\\d\\d-\\d{4}")))
        assertEquals("1 Post, 2 Stories", detail.text(R.id.cmpItem_tvFixPrice))
        assertEquals(expected.getString("whoWeAre"), detail.text(R.id.tvWhoWeAreDetail))
        assertEquals(expected.getString("goals"), detail.text(R.id.tvGoalDetail))
        assertEquals(expected.getString("whatToDo"), detail.text(R.id.tvWhatToDoDetail))
        // The parent of row 0 is the RecyclerView itself, so texts collects the text of every row
        // of rvCool in order, not only the first.
        assertEquals(listOf("Natural light", "Real beach scenes"), texts(row(detail.list(R.id.rvCool), 0).parent as View))
        assertEquals(2, detail.list(R.id.rvUnCool).adapter!!.itemCount)
        assertEquals(2, detail.list(R.id.rvMood).adapter!!.itemCount)
        assertEquals(1, detail.list(R.id.rvJoinedMember).adapter!!.itemCount)
        // Each hashtag and user name is shown with a leading space and a trailing newline, while
        // links start with " \n". The exact strings pin down that formatting.
        assertEquals(" #SummerGlow\n #AuroraSkin\n", detail.text(R.id.tvHashTag))
        assertEquals(" @auroraskin\n", detail.text(R.id.tvTagUserName))
        assertEquals(" \naurora-skin.example/summer", detail.text(R.id.tvLinks))
        assertFalse(detail.isShown(R.id.include_bitly))
        // No info dialog is shown for a joined campaign of a complete profile, unlike the
        // incomplete case in the next test.
        assertFalse(dialog() is CampaignInfoDialog)
    }

    @Test fun notYetJoinedCampaignOffersJoiningAndAnIncompleteProfileIsSentToTheProfile() {
        val token = newUser()
        // Connecting one network gives the new user campaigns in the feed, while the profile stays
        // incomplete, as the waits that follow show.
        assertEquals(200, send("POST", "Networks/2/ConnectProfileNetwork", token, "{\"networkTypeId\": 1, \"netUsername\": \"sam\"}"))
        val main = mainScreen()
        until("the profile") { main.shown(R.id.container) is ProfileFragment }
        main.findViewById<View>(R.id.tvCampaigns).performClick()
        feed(main)
        // The "Trail Ready" row is found by its text, because its position depends on the seed and
        // on the order of the feed.
        val position = (0 until main.list(R.id.recyclerview).adapter!!.itemCount).first { texts(row(main.list(R.id.recyclerview), it)).contains("Trail Ready") }
        val detail = open(main, R.id.recyclerview, position)
        // open consumed the started intent from the application queue, but the activity shadow
        // keeps its own record of startActivityForResult. That record is needed below to hand the
        // result back to main.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(detail.getString(R.string.join_campaign), detail.text(R.id.cmpItem_btnHeaderJoin))
        assertTrue(detail.isShown(R.id.groupCpDetail) && !detail.isShown(R.id.ll_ThanksForJoining))
        assertEquals(" \nbit.example/trailready", detail.text(R.id.tvBitlyLinks))

        val info = dialog()
        // For an incomplete profile the detail screen opens the info dialog by itself, without any
        // tap.
        assertTrue(info is CampaignInfoDialog && info.isShowing)
        info.findViewById<View>(R.id.btnAddDetail).performClick()
        assertTrue(detail.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals("campaignDetail", shadowOf(detail).resultIntent.getStringExtra("from"))
        // Robolectric does not deliver activity results on its own, so the result of the finished
        // detail screen is passed back to main by hand. Main then switches to the profile.
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        until("the profile") { main.shown(R.id.container) is ProfileFragment }
    }

    @Test fun joiningWithoutShippingSendsAnEmptyAddressAndTurnsTheHeaderToStartPosting() {
        val token = loginAs().token
        // Row 1 is a campaign the seeded user has not joined and that asks for no shipping
        // address, so the header button joins it at once.
        val detail = open(feed(), R.id.recyclerview, 1)
        assertEquals(detail.getString(R.string.join_campaign), detail.text(R.id.cmpItem_btnHeaderJoin))
        detail.findViewById<View>(R.id.cmpItem_btnHeaderJoin).performClick()
        until("the joined header") { detail.text(R.id.cmpItem_btnHeaderJoin) == detail.getString(R.string.start_posting) }
        assertTrue(detail.isShown(R.id.ll_ThanksForJoining))
        // The launch countdown is matched by pattern: 2 or 3 days, then a two-digit number of
        // hours, on two lines.
        assertTrue(detail.text(R.id.tvRemainingLaunchDays).matches(Regex("[23] days, \\d\\d hours\nto campaign launch!")))
        // The participation id is looked up in the feed of the API by campaign id 2, and that
        // lookup shows that the join was saved.
        val entry = JSONArray(api("Profile/1/FeedCampaigns", token)).let { f -> (0 until f.length()).map { f.getJSONObject(it) }.first { it.getInt("networkCampaignID") == 2 } }
        assertTrue(entry.getBoolean("isParticipated"))
        // shippingOf returns the stored address as field-to-value pairs. Only the value "" left
        // after distinct means every field was sent as an empty string.
        assertEquals(listOf(""), backend.shippingOf(entry.getInt("userNetworkCampaignID")).values.distinct())
    }

    @Test fun joiningWithShippingRefusesBlankFieldsThenSendsTheTypedAddress() {
        val token = loginAs().token
        val main = feed()
        val position = (0 until main.list(R.id.recyclerview).adapter!!.itemCount).first { texts(row(main.list(R.id.recyclerview), it)).contains("Trail Ready") }
        val detail = open(main, R.id.recyclerview, position)
        // This campaign needs an address, so the footer join button opens the shipping dialog
        // instead of joining.
        detail.findViewById<View>(R.id.cmpItem_btnFooterJoin).performClick()
        val shipping = dialog()
        assertTrue(shipping is ShippingAddressDialog && shipping.isShowing)
        val address = linkedMapOf(R.id.edtName to "Emma Rivers", R.id.edtBusinessName to "Rivers Media", R.id.edtStreet to "12 Lake St",
                R.id.edtCountry to "United States", R.id.edtCity to "Austin", R.id.edtZipCode to "78701", R.id.edtPhoneNumber to "5125550123")
        // Every field is filled except the zip code, which gets two spaces. The dialog treats that
        // as blank, shows the toast and stays open.
        for ((field, value) in address) shipping.findViewById<EditText>(field).setText(if (field == R.id.edtZipCode) "  " else value)
        shipping.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(detail.getString(R.string.toast_shipping), ShadowToast.getTextOfLatestToast())
        assertTrue(shipping.isShowing)

        shipping.findViewById<EditText>(R.id.edtZipCode).setText("78701")
        shipping.findViewById<View>(R.id.btnConfirm).performClick()
        assertFalse(shipping.isShowing)
        until("the joined header") { detail.text(R.id.cmpItem_btnHeaderJoin) == detail.getString(R.string.start_posting) }
        val entry = JSONArray(api("Profile/1/FeedCampaigns", token)).let { f -> (0 until f.length()).map { f.getJSONObject(it) }.first { it.getInt("networkCampaignID") == 5 } }
        assertEquals(mapOf("name" to "Emma Rivers", "businessName" to "Rivers Media", "street" to "12 Lake St", "country" to "United States",
                "city" to "Austin", "zipCode" to "78701", "phoneNumber" to "5125550123"), backend.shippingOf(entry.getInt("userNetworkCampaignID")))
    }

    @Test fun startPostingOpensTheDiscussionOfTheParticipation() {
        loginAs()
        val detail = open(feed(), R.id.recyclerview, 0)
        // Each pass consumes the intent of its own tap, so the footer pass sees only the footer's
        // intent. Both buttons open the discussion of participation 11.
        for (button in listOf(R.id.cmpItem_btnHeaderJoin, R.id.cmpItem_btnFooterJoin)) {
            detail.findViewById<View>(button).performClick()
            val chat = shadowOf(app as Application).nextStartedActivity
            assertEquals(SingleDiscussionActivity::class.java.name, chat.component!!.className)
            assertEquals(11, chat.getIntExtra("userNetworkCampaignID", 0))
        }
    }

    @Test fun receivedPackageIsApprovedAndStaysReceived() {
        loginAs()
        val main = feed()
        val detail = open(main, R.id.recyclerview, 0)
        val button = detail.findViewById<TextView>(R.id.btnReceivedPackage)
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        val approve = dialog()
        assertTrue(approve is ApproveShippingDialog && approve.isShowing)
        assertEquals("Summer Glow", approve.findViewById<TextView>(R.id.tvProductName).text.toString())
        approve.findViewById<View>(R.id.btnApprove).performClick()
        // The button turns to the received text once the approval has been answered, and it is
        // then disabled.
        until("the received state") { button.text == detail.getString(R.string.received) }
        assertFalse(button.isEnabled)

        val again = open(main, R.id.recyclerview, 0).findViewById<TextView>(R.id.btnReceivedPackage)
        assertEquals(detail.getString(R.string.received), again.text.toString())
        assertFalse(again.isEnabled)
    }

    @Test fun moodImageOpensTheSliderPreview() {
        loginAs()
        val detail = open(feed(), R.id.recyclerview, 0)
        row(detail.list(R.id.rvMood), 1).performClick()
        // The slider is a dialog fragment added asynchronously, so the test polls the fragment
        // manager rather than ShadowDialog.
        until("the slider") { detail.supportFragmentManager.fragments.any { it is ImageSliderPreviewDialog } }
        val slider = detail.supportFragmentManager.fragments.first { it is ImageSliderPreviewDialog } as ImageSliderPreviewDialog
        assertTrue(slider.dialog!!.isShowing)
        // Tapping the second mood image opens a pager over both mood images, matching the 2 rows
        // of rvMood checked in the detail test.
        assertEquals(2, slider.requireView().findViewById<ViewPager>(R.id.viewPagerMain).adapter!!.count)
    }

    @Test fun myCampaignsListsActiveAndPastEachOpeningTheDetail() {
        loginAs()
        val main = mainScreen()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        main.findViewById<View>(R.id.tvMyCampaigns).performClick()
        until("my campaigns") { main.shown(R.id.container) is MyCampaignFragment && main.isShown(R.id.clMyCampaign) }
        assertEquals(1, main.list(R.id.rvActiveCampaign).adapter!!.itemCount)
        // An active row shows its label and the days until it ends, on two lines. containsAll
        // ignores the other texts and their order.
        assertTrue(texts(row(main.list(R.id.rvActiveCampaign), 0)).containsAll(listOf("Summer Glow", "Ends in\n25 days")))
        assertEquals(1, main.list(R.id.rvPastCampaign).adapter!!.itemCount)
        // textView41 is the heading of the past section; it is visible together with the list
        // whenever there is a past campaign.
        assertTrue(main.isShown(R.id.textView41) && main.isShown(R.id.rvPastCampaign))

        val active = open(main, R.id.rvActiveCampaign, 0)
        assertEquals("Summer Glow", active.text(R.id.cmpItem_tvExtraDetail))
        // Each open consumes its own started intent, so the second open gets the past campaign,
        // not the active one.
        val past = open(main, R.id.rvPastCampaign, 0)
        assertEquals("Tweet the Launch", past.text(R.id.cmpItem_tvExtraDetail))
        // the past campaign is closed for joining and shows its short link
        assertTrue(past.isShown(R.id.cl_CampaignEnded) && !past.isShown(R.id.frmJoinCampaign))
        assertEquals(" \nbit.example/helixx", past.text(R.id.tvBitlyLinks))
    }

    @Test fun noCampaignsShowsTheEmptyViewAndOnlyActiveOnesHideThePastSection() {
        val token = newUser()
        val main = mainScreen()
        until("the profile") { main.shown(R.id.container) is ProfileFragment }
        main.findViewById<View>(R.id.tvMyCampaigns).performClick()
        until("the empty view") { main.shown(R.id.container) is MyCampaignFragment && main.isShown(R.id.emptyCampaign) }
        assertFalse(main.isShown(R.id.clMyCampaign))
        main.findViewById<View>(R.id.btnGoToCampaign).performClick()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }

        // The new user connects a network, then joins the first campaign of its feed through the
        // API. My campaigns then has one active campaign and no past one.
        assertEquals(200, send("POST", "Networks/2/ConnectProfileNetwork", token, "{\"networkTypeId\": 2}"))
        val entry = JSONArray(api("Profile/2/FeedCampaigns", token)).getJSONObject(0)
        assertEquals(200, send("PUT", "CampaignDetails/${entry.getInt("userNetworkCampaignID")}/Join?isParticipate=true", token))
        main.findViewById<View>(R.id.tvMyCampaigns).performClick()
        until("my campaigns") { main.shown(R.id.container) is MyCampaignFragment && main.isShown(R.id.clMyCampaign) }
        assertEquals(1, main.list(R.id.rvActiveCampaign).adapter!!.itemCount)
        // Without past campaigns, both the heading and the list of the past section are hidden.
        assertFalse(main.isShown(R.id.textView41) || main.isShown(R.id.rvPastCampaign))
    }

    @Test fun myCampaignRowsShowOnlyTheirOwnStepsCountsAndMembers() {
        val active = ActiveCampaignListAdapter(app, object : ActiveCampaignListAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int, model: ActiveCampaign) {}
        })
        // The first campaign has status 5 and an empty label; the second has status 1, the label
        // "Summer" and 3 conversion clicks.
        active.setData(arrayListOf(ActiveCampaign(status = 5, campaignLabel = ""), ActiveCampaign(status = 1, campaignLabel = "Summer", conversionClicks = 3)))
        // one row bound to the first campaign, then recycled for the second
        val row = active.onCreateViewHolder(FrameLayout(app), 0).also { active.onBindViewHolder(it, 0); active.onBindViewHolder(it, 1) }.itemView
        // One holder is bound twice, so anything the status-5 bind showed must be reset by the
        // status-1 bind. For example, ivProgressDone2 must turn GONE again, and step 5 must return
        // to gray.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.clickAndConverstionValue).visibility)
        assertEquals(":3", row.findViewById<TextView>(R.id.tvTotalClicks).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivProgressDone1).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivProgressDone2).visibility)
        assertEquals(ContextCompat.getColor(app, R.color.colorProfileSocialGray), row.findViewById<TextView>(R.id.tvStep5).currentTextColor)

        // a member without an image gets the placeholder avatar
        val members = CampaignMemberAdapter(app, object : CampaignMemberAdapter.MyClickListner { override fun onItemClick(v: View, position: Int) {} })
        // The participant has no image, so the bound avatar must still have a drawable, the
        // placeholder.
        members.setData(arrayListOf(Participant(2, null)))
        val member = members.onCreateViewHolder(FrameLayout(app), 0).also { members.onBindViewHolder(it, 0) }.itemView
        assertTrue(member.findViewById<ImageView>(R.id.ivCpJoinedMember).drawable != null)
    }

    @Test fun daysToACampaignDateAreWholeAcrossADaylightSavingSwitch() {
        val zone = TimeZone.getDefault()
        // The default zone is set for the process, so the finally block restores it and later
        // tests in the same JVM are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // In New York the span from the first to the fifteenth of March includes the
            // spring-forward switch, so it is 335 hours long. Dividing that by 24 and truncating
            // would give 13, while the test expects 14 whole days.
            assertEquals(14, getDaysDiffrance("MM/dd/yyyy", "03/01/2026", "03/15/2026"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
