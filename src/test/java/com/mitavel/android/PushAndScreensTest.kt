/*
 * Robolectric tests cover the push side and a few standalone screens: the OneSignal push token
 * carried by login, building and opening a push notification, the video player, the web page
 * fragment, the empty Activity screen and the levels GIF dialog. Each test builds its own
 * activity, service or fragment host and checks what was started through the application's shadow.
 * started is read anew each time, so checks can consume or peek at the queue of started
 * activities. Tests that need a user call loginAs first. The test without it expects to be sent to
 * the login screen.
 */
package com.mitavel.android

import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.mitavel.android.extention.replaceFragment
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SplashActivity
import com.mitavel.android.ui.activity.VideoPlayerActivity
import com.mitavel.android.ui.dialog.LevelsGifDialog
import com.mitavel.android.ui.fragment.ActivityEmptyFragment
import com.mitavel.android.ui.fragment.ActivityFragment
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.WebPageFragment
import com.mitavel.android.utils.notification.OneSignalNotificationExtender
import com.onesignal.OneSignal
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView

class PushAndScreensTest : AppTest() {

    /**
     * A getter, so each use returns the shadow of the current application.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())


    @Test fun theDeviceGetsAPushTokenAndLoginCarriesIt() {
        val token = OneSignal.getPermissionSubscriptionState().subscriptionStatus.pushToken
        // The token must exist before login, since the login request is expected to carry it.
        assertFalse(token.isNullOrEmpty())
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        login.findViewById<TextView>(R.id.btnEmailLogin).performClick()
        until("the email login screen") { login.findViewById<View>(R.id.btnLogin) != null }
        login.findViewById<EditText>(R.id.edtEmail).setText(USER)
        login.findViewById<EditText>(R.id.edtPassword).setText(PASSWORD)
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The wait ends when login stores isLogedin in prefs, and the stored login response is
        // read after that.
        until("the login to answer") { prefs.getBoolean("isLogedin", false) }
        // the stand-in keeps and echoes the pushToken the login request carried
        assertEquals(token, Moshi.Builder().build().adapter(LoginModel::class.java).fromJson(prefs.getString("Pref_Login", "")!!)!!.pushToken)
    }

    @Test fun anIncomingPushShowsTheCustomNotificationAndOpensMain() {
        val push = OneSignal.buildNotificationIntent(app, "New campaign", "A brand wants you")
        // The service is created and given one start command with the push intent, which is when
        // it builds the notification.
        Robolectric.buildService(OneSignalNotificationExtender::class.java, push).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(R.layout.row_notification_simple, notification.contentView.layoutId)
        // The custom layout is inflated into a FrameLayout, so its two texts can be read as shown:
        // title, then message.
        assertEquals(listOf("New campaign", "A brand wants you"), texts(notification.contentView.apply(app, FrameLayout(app))))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        val main = started.nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The service also starts MainActivity itself. Starting an activity from outside an
        // activity needs FLAG_ACTIVITY_NEW_TASK, so the flag is expected.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test fun openingAPushShowsTheActivityScreen() {
        loginAs()
        OneSignal.handleNotificationOpen(app, "New campaign", "A brand wants you")
        val main = follow<MainActivity>()
        // MainActivity is told it came from a notification through the from extra, and that choice
        // leads to the Activity screen.
        assertEquals("notification", main.intent.getStringExtra("from"))
        until("the Activity screen") { main.shown(R.id.container) is ActivityFragment }
        // Waits for at least one activity row, not just the fragment. The elvis treats a missing
        // list or adapter as zero rows.
        until("the activities") { main.findViewById<RecyclerView>(R.id.rvActivity)?.adapter?.itemCount ?: 0 > 0 }
    }

    @Test fun openingAPushAfterLogoutLeadsToTheLogin() {
        OneSignal.handleNotificationOpen(app, "New campaign", "A brand wants you")
        follow<MainActivity>()
        // peekNextStartedActivity leaves the intent queued, and the wait ends once LoginActivity
        // is next in line.
        until("the login screen") { started.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
    }

    @Test fun videoPlayerPlaysItsClipInALoop() {
        val video = shadowOf(Robolectric.buildActivity(VideoPlayerActivity::class.java).setup().get().findViewById<VideoView>(R.id.videoView))
        assertEquals("https://media.example/chatvideos/7/Video-2019-03-15T07.08.40.862.mp4", video.videoURIString)
        val player = MediaPlayer()
        // Calling the prepared listener by hand with a new MediaPlayer stands in for playback
        // becoming ready, which is when looping is set and playback starts.
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test fun webPageLoadsItsStartPageAndKeepsOtherLinksInside() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A plain AppCompatActivity hosts the fragment, so nothing else loads pages into the
        // WebView.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, WebPageFragment()).commitNow()
        val web = host.findViewById<WebView>(R.id.webView)
        val client = shadowOf(web).webViewClient
        assertEquals("https://google.com", shadowOf(web).lastLoadedUrl)
        // A google.com link returns false, so the WebView loads it itself and lastLoadedUrl stays
        // at the start page.
        assertFalse(client.shouldOverrideUrlLoading(web, webRequest("https://google.com/search?q=stars")))
        assertEquals("https://google.com", shadowOf(web).lastLoadedUrl)
        // Any other host returns true, and the client loads the link into the same WebView, which
        // lastLoadedUrl records.
        assertTrue(client.shouldOverrideUrlLoading(web, webRequest("https://brand.example/offer")))
        assertEquals("https://brand.example/offer", shadowOf(web).lastLoadedUrl)
    }

    @Test fun theEmptyActivityScreenLeadsToTheFeed() {
        loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("the feed") { main.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        // Keeps the first feed fragment, so the later wait can demand a new instance.
        val feed = main.shown(R.id.container)
        replaceFragment(main.supportFragmentManager, ActivityEmptyFragment(), R.id.container)
        until("the empty Activity screen") { main.shown(R.id.container) is ActivityEmptyFragment }
        assertEquals(main.getString(R.string.drawer_activity), main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        main.findViewById<View>(R.id.btnGoToCampaign).performClick()
        // The button must put in a new CampaignFragment under the tag CAMPAIGNFRAGMENT_TAG, not
        // bring back the earlier one.
        until("the feed again") { main.shown(R.id.container).let { it is CampaignFragment && it !== feed && it.tag == "CAMPAIGNFRAGMENT_TAG" } }
        until("its campaigns") { main.shown(R.id.container)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
    }

    @Test fun theLevelsGifDialogShowsTheGifAndClosesOnTap() {
        // Any activity can show the dialog. Level 1 is passed to showGifLevels.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().showGifLevels(1)
        val dialog = ShadowDialog.getLatestDialog() as LevelsGifDialog
        val gif = dialog.findViewById<ImageView>(R.id.gifLevels)
        // The progress view is already hidden when the dialog appears.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ivProgressBar).visibility)
        // Waits until Glide has set a GifDrawable on the image view.
        until("the GIF") { gif.drawable is GifDrawable }
        gif.performClick()
        assertFalse(dialog.isShowing)
    }
}
