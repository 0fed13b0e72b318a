/*
 * Robolectric tests cover connecting, pricing and disconnecting social networks on the profile:
 * Instagram through a WebView login, Twitter through its kit's session, YouTube and a blog through
 * Google sign-in, and then the price dialog that follows. Each test logs in, opens the profile
 * with its prompt dismissed and acts only through tap, which asserts that the view is shown and
 * enabled, as a user would need it to be. Outcomes are read back through network, which picks one
 * network of a user's profile. User 1 is the default login and user 2 the newbie. Type ids 1 to 4
 * are Instagram, YouTube, Twitter and the blog, as used here.
 */
package com.mitavel.android

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.common.api.Status
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.dialog.SocialConnectDialog
import com.mitavel.android.ui.fragment.ProfileFragment
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterCore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SocialNetworkTest : AppTest() {

    /** The Twitter kit keeps the first application it was started with; each test starts its own. */
    @Before fun forgetTwitter() {
        // instance is static, so null is passed as the receiver, and the next Twitter call starts
        // afresh with this test's application.
        Twitter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun openProfile(email: String = USER, password: String = PASSWORD): Pair<MainActivity, ProfileFragment> {
        // The US network country is set before login, as in the other profile tests.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        loginAs(email, password)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("the first screen") { main.shown(R.id.container) != null }
        if (main.shown(R.id.container) !is ProfileFragment) main.findViewById<View>(R.id.tvProfileSettings).performClick()
        until("the profile") { (main.shown(R.id.container) as? ProfileFragment)?.view?.findViewById<View>(R.id.scrollProfile)?.visibility == View.VISIBLE }
        val profile = main.shown(R.id.container) as ProfileFragment
        // performClick is used, not tap, because for a complete profile the prompt and its button
        // are hidden and tap would fail.
        profile.requireView().findViewById<View>(R.id.btnAddDetail).performClick()
        return main to profile
    }

    private fun openNewbieProfile() = openProfile("newbie@example.com", "welcome1")

    /** A user's tap: only on a shown, enabled view. */
    private fun tap(view: View) {
        // The message says which rule failed. performClick alone would also click views a user
        // could not reach.
        assertTrue("tapped view is hidden or disabled", view.isShown && view.isEnabled)
        view.performClick()
    }

    private fun View.tap(id: Int) = tap(findViewById<View>(id))
    private fun android.app.Dialog.tap(id: Int) = tap(findViewById<View>(id))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun priceDialog(): SocialConnectDialog {
        // The dialog must be both the latest dialog and showing, since an older price dialog could
        // still be the latest after closing.
        until("the price dialog") { (ShadowDialog.getLatestDialog() as? SocialConnectDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as SocialConnectDialog
    }

    /** The profile's network of [type] at the stand-in. */
    private fun network(userId: Int, type: Int): JSONObject {
        val nets = JSONObject(api("Profile/$userId", prefs.getString("token", null))).getJSONArray("socialNetworks")
        // first throws if the profile has no network of that type, which fails the test.
        return (0 until nets.length()).map { nets.getJSONObject(it) }.first { it.getInt("networkTypeId") == type }
    }


    @Test fun instagramLoginRedirectIsCaughtAndTheNetworkConnected() {
        val (_, profile) = openNewbieProfile()
        val v = profile.requireView()
        v.tap(R.id.tvInstaConnect)
        // The login WebView is the first child of the Instagram dialog's content view.
        val web = profile.instaDialog!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val authorize = shadowOf(web).lastLoadedUrl
        assertTrue(authorize.startsWith("https://api.instagram.com/oauth/authorize"))
        val client = shadowOf(web).webViewClient
        // Finishing the authorize page alone must keep the login dialog open.
        client.onPageFinished(web, authorize)
        assertTrue(profile.instaDialog!!.isShowing)
        // The login page sends the browser to the redirect URI that the authorize request named.
        val redirect = Uri.parse(authorize).getQueryParameter("redirect_uri")
        // The override returns true for the redirect, meaning the app takes the code from it
        // instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web, webRequest("$redirect?code=ig-code-sam#_")))
        val dialog = priceDialog()
        assertFalse(profile.instaDialog!!.isShowing)
        // The network is enabled at the backend as soon as the code is handled, before any price
        // is saved.
        assertTrue(network(2, 1).getBoolean("isEnabled"))
        val suggested = network(2, 1).getInt("price").toString()
        // The suggested price from the backend is shown as a hint, not as text.
        assertEquals(suggested, dialog.findViewById<EditText>(R.id.edtNewPrice).hint)
        dialog.findViewById<EditText>(R.id.edtNewPrice).setText(suggested)
        dialog.findViewById<EditText>(R.id.edtStoryPrice).setText(suggested)
        dialog.tap(R.id.btnSave)
        until("the connected Instagram row") { v.findViewById<View>(R.id.swInsta).isShown }
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvInstaConnect).visibility)
        // In "$$suggested" the first $ is literal, so a suggested price of 50 would read "$50".
        assertEquals("$$suggested", v.text(R.id.tvInstaEarningPost))
    }

    @Test fun twitterConnectAuthorisesOnceAndConnects() {
        val (_, profile) = openNewbieProfile()
        val v = profile.requireView()
        v.tap(R.id.tvTwitterConnect)
        // Closing the price dialog still leaves Twitter connected.
        priceDialog().tap(R.id.ivDialogClose)
        val session = TwitterCore.getInstance().sessionManager.activeSession
        // The prefs must hold the session's token, user name and id, and a blog URL built from the
        // user name.
        assertEquals(listOf(session.authToken.token, session.userName, session.userId.toString(), "https://twitter.com/" + session.userName),
                listOf("USER_TOKEN", "USER_NAME", "USER_ID", "USER_BLOGURL").map { prefs.getString(it, null) })
        assertTrue(network(2, 3).getBoolean("isEnabled"))
        // Connecting again uses the stored session: no new authorisation, so the same token.
        v.tap(R.id.tvTwitterConnect)
        // The second tap reuses the stored session, which the toast reports, and still leads to
        // the price dialog.
        assertEquals("User already authenticated", ShadowToast.getTextOfLatestToast())
        priceDialog()
        assertEquals(session.authToken.token, prefs.getString("USER_TOKEN", null))
    }

    /** The sign-in service's answer: a signed-in account carrying [serverAuthCode]. */
    private fun signInResult(serverAuthCode: String) = Intent()
            .putExtra("googleSignInAccount", GoogleSignInAccount.zab(JSONObject().put("id", "g-1").put("email", "me@gmail.example")
                    .put("displayName", "Me").put("expirationTime", "9999999999").put("grantedScopes", JSONArray())
                    .put("obfuscatedIdentifier", "g-1").put("serverAuthCode", serverAuthCode).toString()))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)

    /** Taps [connect], checks the sign-in asks [scope] and a server auth code, and answers as [code]'s account. */
    private fun googleSignIn(main: MainActivity, connect: View, scope: String, code: String) {
        tap(connect)
        val signIn = shadowOf(main).nextStartedActivityForResult
        // The sign-in configuration is read from the intent's config bundle, and its options are
        // taken with zba as they stand.
        val options = signIn.intent.getBundleExtra("config")!!.getParcelable<SignInConfiguration>("config")!!.zba()
        assertTrue(options.scopeArray.any { it.scopeUri == scope })
        assertTrue(options.isServerAuthCodeRequested)
        // The answer is delivered as a successful result carrying an account with the given code.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, signInResult(code))
    }

    @Test fun youtubeAndBlogOfferTheAccountsChannelOrSiteAndConnectTheChosenOne() {
        val (main, profile) = openNewbieProfile()
        val v = profile.requireView()
        // Each entry is a List<Any> split into five parts, so connect, scope and type need casts
        // before use.
        for ((connect, scope, type, choice, url) in listOf(
                listOf(R.id.tvYoutubeConnect, "https://www.googleapis.com/auth/youtube.readonly", 2, "Emma Rivers", "https://www.youtube.com/channel/UC-emma-rivers-0001"),
                listOf(R.id.btnWordPressConnect, "https://www.googleapis.com/auth/analytics.readonly", 4, "Emma's blog", "https://emma-rivers.example"))) {
            googleSignIn(main, v.findViewById(connect as Int), scope as String, "google-code-emma")
            until("the choice") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The account has exactly one channel or site to choose.
            assertEquals(listOf(choice), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
            priceDialog().tap(R.id.ivDialogClose)
            // USER_BLOGURL holds the chosen channel's or site's URL.
            assertEquals(url, prefs.getString("USER_BLOGURL", null))
            assertTrue(network(2, type as Int).getBoolean("isEnabled"))
        }
    }

    @Test fun googleAccountWithoutChannelsOrSitesIsTold() {
        val (main, profile) = openNewbieProfile()
        val v = profile.requireView()
        for ((connect, scope, message) in listOf(
                Triple(R.id.tvYoutubeConnect, "https://www.googleapis.com/auth/youtube.readonly", "You don't have any youtube channel"),
                Triple(R.id.btnWordPressConnect, "https://www.googleapis.com/auth/analytics.readonly", "You don't have any website which is connected with Analytics"))) {
            // This code's account has no channel and no site, so each sign-in ends in a toast
            // instead of a choice.
            googleSignIn(main, v.findViewById(connect), scope, "google-code-sam")
            until("the toast") { ShadowToast.getTextOfLatestToast() == message }
        }
        // Neither YouTube nor the blog may be enabled after the refusals.
        assertFalse(network(2, 2).getBoolean("isEnabled") || network(2, 4).getBoolean("isEnabled"))
    }

    @Test fun priceDialogWarnsAndSavesTheNewPrices() {
        val (_, profile) = openProfile()
        val v = profile.requireView()
        v.tap(R.id.lytInstagramEarningPost)
        var dialog = priceDialog()
        val price = dialog.findViewById<EditText>(R.id.edtNewPrice)
        val warning = dialog.findViewById<TextView>(R.id.tvWarning)
        val save = dialog.findViewById<View>(R.id.btnSave)
        // The dialog is prefilled with the current prices, each including its dollar sign.
        assertEquals(listOf("$80", "$30"), listOf(price.text.toString(), dialog.findViewById<EditText>(R.id.edtStoryPrice).text.toString()))
        price.setText("")
        tap(save)
        assertEquals(app.getString(R.string.enter_price), ShadowToast.getTextOfLatestToast())
        // 10 % around the current $80: above 88 warns, below 72 warns and blocks saving.
        price.setText("100")
        assertEquals(app.getString(R.string.warning_social_fees_high), warning.text.toString())
        // A high price only warns, so saving stays possible.
        assertTrue(warning.isShown && save.isEnabled)
        price.setText("70")
        assertEquals(app.getString(R.string.warning_social_fees_low), warning.text.toString())
        assertFalse(save.isEnabled)
        price.setText("85")
        // 85 lies inside 72 to 88, so the warning is hidden.
        assertFalse(warning.isShown)
        // A dialog with no network type keeps open and sends nothing.
        dialog.type = 0
        tap(save)
        assertTrue(dialog.isShowing)
        dialog.type = 1
        tap(save)
        assertFalse(dialog.isShowing)
        until("the new Instagram price") { v.text(R.id.tvInstaEarningPost) == "$85" }
        // Only the post price was edited, so the story price stays $30.
        assertEquals("$30", v.text(R.id.tvInstaEarningStory))
        // YouTube has one price: no story row, and 0 is sent for it.
        v.tap(R.id.tvYoutubeEarning)
        dialog = priceDialog()
        // YouTube's dialog hides the story row.
        assertFalse(dialog.findViewById<View>(R.id.lnvStory).isShown)
        dialog.findViewById<EditText>(R.id.edtNewPrice).setText("160")
        dialog.tap(R.id.btnSave)
        until("the new YouTube price") { v.text(R.id.tvYoutubeEarning) == "$160" }
        // The backend holds both Instagram prices, and YouTube's single price with 0 for the
        // story.
        assertEquals(listOf(85, 30, 160, 0), listOf(network(1, 1).getInt("price"), network(1, 1).getInt("priceStoryOrMoment"),
                network(1, 2).getInt("price"), network(1, 2).getInt("priceStoryOrMoment")))
    }

    @Test fun editedDollarPricesAreCheckedAroundTheirOwnPriceAndADecimalSaves() {
        val (_, profile) = openProfile()
        val v = profile.requireView()
        v.tap(R.id.lytInstagramEarningPost)
        val dialog = priceDialog()
        val (price, story) = listOf(R.id.edtNewPrice, R.id.edtStoryPrice).map { dialog.findViewById<EditText>(it) }
        val warning = dialog.findViewById<TextView>(R.id.tvWarning)
        // The prefilled "$80" and "$30" edited with their dollar sign; the story's 10 % is around its own $30.
        price.setText("$100")
        assertEquals(app.getString(R.string.warning_social_fees_high), warning.text.toString())
        // 10 % around $30 is 27 to 33: $20 is below 27, so the low warning shows and saving is
        // blocked.
        story.setText("$20")
        assertEquals(app.getString(R.string.warning_social_fees_low), warning.text.toString())
        assertFalse(dialog.findViewById<View>(R.id.btnSave).isEnabled)
        // $32 is inside 27 to 33, and $100 was already above 88, yet no warning shows, so only the
        // latest edit decides it.
        story.setText("$32")
        assertFalse(warning.isShown)
        // A lone dollar sign counts as no price.
        price.setText("$")
        dialog.tap(R.id.btnSave)
        assertEquals(app.getString(R.string.enter_price), ShadowToast.getTextOfLatestToast())
        price.setText("84.5")
        dialog.tap(R.id.btnSave)
        // 84.5 is shown as $84 and stored as 84, so the fraction is dropped. The story price of 32
        // is saved with it.
        until("the new Instagram prices") { v.text(R.id.tvInstaEarningPost) == "$84" }
        assertEquals(listOf(84, 32), listOf(network(1, 1).getInt("price"), network(1, 1).getInt("priceStoryOrMoment")))
    }

    @Test fun switchingANetworkOffDisconnectsIt() {
        val (_, profile) = openProfile()
        val v = profile.requireView()
        for ((switch, connect, type) in listOf(Triple(R.id.swTwitter, R.id.tvTwitterConnect, 3), Triple(R.id.swYoutube, R.id.tvYoutubeConnect, 2))) {
            val sw = v.findViewById<SwitchCompat>(switch)
            tap(sw)
            // Switching off hides the switch first. The row then reloads and shows Connect again.
            until("the switch hidden") { sw.visibility == View.GONE }
            until("the reloaded row") { v.findViewById<View>(connect).isShown }
            assertFalse(network(1, type).getBoolean("isEnabled"))
        }
        // Instagram was not touched and stays enabled, so only the switched networks are
        // disconnected.
        assertTrue(network(1, 1).getBoolean("isEnabled"))
    }
}
