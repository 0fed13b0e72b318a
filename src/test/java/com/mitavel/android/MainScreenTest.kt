/*
 * Checks MainActivity as a logged-in user meets it. It covers the side menu's figures against the
 * server's SideMenuData, the first screen for a complete profile, an incomplete one or a
 * notification launch, and drawer navigation with Back. It also covers the inactive-profile
 * dialog, a backend that cannot be reached and the network-loss dialog. Each test logs in, builds
 * the activity with Robolectric's setup and waits with until for the asynchronous result. put and
 * api call the server directly to change or read the state the screen must match.
 */
package com.mitavel.android

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.fragment.ActivityFragment
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.InboxFragment
import com.mitavel.android.ui.fragment.MyCampaignFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    /**
     * A null intent builds the activity with a plain default launch intent.
     */
    private fun mainScreen(intent: Intent? = null): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.isShown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private val MainActivity.drawer get() = findViewById<DrawerLayout>(R.id.drawer_layout)

    /** Runs the frames of the drawer's slide (Robolectric does not draw, which is what steps it). */
    private fun MainActivity.settle() = repeat(30) {
        // 30 steps of 20 ms give 600 ms of main-looper time. After each step computeScroll lets
        // the drawer's slide advance one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        drawer.computeScroll()
    }

    /**
     * Returns only the HTTP status code; the body is always an empty JSON object.
     */
    private fun put(path: String, token: String?) = OkHttpClient().newCall(Request.Builder()
            .url(backend.url + "/api.campaign-app.example/api/" + path).header("Authorization", "Bearer $token")
            .put(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().code()

    @Test fun sideMenuShowsTheUsersStarsLevelStatsBalanceAndInboxBadge() {
        // The token comes from loginAs's result, and the SideMenuData read with it is the
        // reference for every figure below.
        val token = loginAs().token
        val side = JSONObject(api("Profile/1/SideMenuData", token))
        val main = mainScreen()
        // sideMenuData is set once the response is applied, so the views below are filled by then.
        until("the side menu") { main.sideMenuData != null }
        // The progress text is the star count, " / ", then the next level.
        assertEquals("${side.getInt("starsCount")} / ${side.getString("nextStarsLevel")}", main.text(R.id.tvProgress))
        val progress = main.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(side.getInt("starsCount"), progress.progress)
        // nextStarsLevel arrives as a string and is parsed to an int, which becomes the bar's max.
        assertEquals(side.getString("nextStarsLevel").toInt(), progress.max)
        // The level is upper-cased inside a fixed phrase.
        assertEquals("*are a ${side.getString("profileLevel").toUpperCase()} star", main.text(R.id.tvProfileLevel))
        assertEquals(side.getInt("conqueredBrands").toString(), main.text(R.id.tvBrand))
        assertEquals(side.getInt("completedCampaigns").toString(), main.text(R.id.tvCampaign))
        // The balance shows with a leading "$" and no formatting.
        assertEquals("$" + side.getInt("currentBalance"), main.text(R.id.tvCurrentBalance))
        assertTrue(main.isShown(R.id.viewStats) && !main.isShown(R.id.viewEmptyStats))
        // The badge check below only means something if this user has unread messages.
        assertTrue(side.getInt("newInboxMessages") > 0)
        assertTrue(main.isShown(R.id.tvInboxBadgeCounter) && main.isShown(R.id.imgSideMenuInboxBadge))
        assertEquals(side.getInt("newInboxMessages").toString(), main.text(R.id.tvInboxBadgeCounter))
    }

    @Test fun completeProfileOpensTheFeedAndANotificationOpensActivity() {
        loginAs()
        val main = mainScreen()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        // A complete profile leaves the drawer unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawer.getDrawerLockMode(GravityCompat.START))

        // A second MainActivity started with from=notification opens the activity screen instead
        // of the feed.
        val fromPush = mainScreen(Intent(app, MainActivity::class.java).putExtra("from", "notification"))
        until("the activity screen") { fromPush.shown(R.id.container) is ActivityFragment }
    }

    @Test fun newUserWithIncompleteProfileGetsTheProfileWithTheDrawerLocked() {
        loginAs("newbie@example.com", "welcome1")
        // The country is set on the application's telephony before the screen is built, so the
        // profile screen's phone field sees it.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        val main = mainScreen()
        until("the profile screen") { main.shown(R.id.container) is ProfileFragment }
        // An incomplete profile keeps the drawer locked closed, so no other screen can be chosen.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawer.getDrawerLockMode(GravityCompat.START))
        // no stars yet and no messages: the stats are locked and there is no inbox badge
        assertTrue(main.isShown(R.id.viewEmptyStats) && !main.isShown(R.id.viewStats))
        assertFalse(main.isShown(R.id.tvInboxBadgeCounter) || main.isShown(R.id.imgSideMenuInboxBadge))
    }

    @Test fun drawerOpensEachScreenWithItsToolbarAndBackClosesTheDrawerFirst() {
        loginAs()
        val main = mainScreen()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        settle()
        val title = main.findViewById<TextView>(R.id.toolbarTitle)
        // Clicks a drawer entry, waits for the condition, then runs the slide to the end.
        fun choose(item: Int, what: String, done: () -> Boolean) {
            main.findViewById<View>(item).performClick()
            until(what, done)
            settle()
        }
        choose(R.id.tvProfileSettings, "profile") { main.shown(R.id.container) is ProfileFragment }
        assertEquals(main.getString(R.string.drawer_profile_settings), title.text.toString())
        assertTrue(main.isShown(R.id.toolbarTitle) && !main.isShown(R.id.ivStarLogo))
        choose(R.id.tvActivity, "activity") { main.shown(R.id.container) is ActivityFragment }
        assertEquals(main.getString(R.string.drawer_activity), title.text.toString())
        choose(R.id.tvInbox, "inbox") { main.shown(R.id.container) is InboxFragment }
        assertEquals(main.getString(R.string.inbox_title), title.text.toString())
        // Opening the inbox hides the inbox badge.
        assertFalse(main.isShown(R.id.tvInboxBadgeCounter))
        choose(R.id.tvMyCampaigns, "my campaigns") { main.shown(R.id.container) is MyCampaignFragment }
        assertEquals(main.getString(R.string.drawer_my_campaigns), title.text.toString())

        // choosing the screen already shown changes nothing
        val mine = main.shown(R.id.container)
        val stack = main.supportFragmentManager.backStackEntryCount
        choose(R.id.tvMyCampaigns, "nothing") { true }
        assertSame(mine, main.shown(R.id.container))
        assertEquals(stack, main.supportFragmentManager.backStackEntryCount)

        choose(R.id.tvCampaigns, "the feed") { main.shown(R.id.container) is CampaignFragment }
        // The feed shows the star logo in place of the toolbar title; the other screens do the
        // reverse.
        assertTrue(main.isShown(R.id.ivStarLogo) && !main.isShown(R.id.toolbarTitle))
        val feed = main.shown(R.id.container)
        choose(R.id.tvCampaigns, "nothing") { true }
        assertSame(feed, main.shown(R.id.container))

        // the toolbar's menu button opens the drawer; Back closes it and leaves the screen open
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Finishes the opening slide before the drawer's state is read.
        main.settle()
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START))
        // Back with the drawer open only closes it: the activity keeps running and the feed stays.
        main.onBackPressed()
        main.settle()
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
        assertSame(feed, main.shown(R.id.container))
    }

    @Test fun inactiveProfileIsOfferedActivationThatTheServerRecords() {
        val token = loginAs().token
        // The profile is made inactive on the server before the screen starts, so MainActivity
        // finds it inactive.
        assertEquals(200, put("Profile/1/ActivityStatus?isActive=false", token))
        val main = mainScreen()
        until("the visibility dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The activation row in the dialog sends the activation and closes the dialog.
        dialog.findViewById<View>(R.id.rlvActivateProfile).performClick()
        until("the toast") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.toast_activate_profile) }
        assertFalse(dialog.isShowing)
        // The server now records the profile as active (isActive 1), and the feed follows.
        assertEquals(1, JSONObject(api("Profile/1/SideMenuData", token)).getInt("isActive"))
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
    }

    @Test fun aServerOutOfReachLeavesTheMainScreenStanding() {
        loginAs()
        // The port was free a moment ago and is closed again, so nothing listens on it.
        val closed = ServerSocket(0).use { it.localPort }
        // The mitavel.backend property is set to that address before the screen is built.
        System.setProperty("mitavel.backend", "http://127.0.0.1:$closed")
        val main = mainScreen()
        // the refused requests answer on Rx threads and reach the screen through the main looper
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        // With every request refused the activity must stay open and show no fragment.
        assertFalse(main.isFinishing)
        assertEquals(null, main.shown(R.id.container))
    }

    @Test fun losingTheConnectionShowsTheNetworkDialogUntilItReturns() {
        loginAs()
        val main = mainScreen()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        settle()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network info is kept so the connection can be restored later.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        fun connection(info: NetworkInfo?) {
            // The new state is set first, then the connectivity broadcast is sent, so receivers
            // read the new network info.
            connectivity.setActiveNetworkInfo(info)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            until("the broadcast") { true }
        }
        // A disconnected Wi-Fi network.
        val offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        connection(offline)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog's message is the network_issue string.
        assertEquals(main.getString(R.string.network_issue), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Retry while still offline shows the dialog again
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until("the retry") { true }
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // Retry while offline dismisses the dialog and shows a new instance.
        assertNotSame(dialog, again)
        assertTrue(again.isShowing)

        // the connection returns: the dialog goes away
        connection(online)
        // Restoring the saved network closes the dialog.
        assertFalse(again.isShowing)

        // lost again, Close finishes the app
        connection(offline)
        val last = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(last.isShowing)
        // The negative button is Close; it finishes the activity.
        last.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until("the close") { true }
        assertTrue(main.isFinishing)
    }
}
