/*
 * These Robolectric tests run the app's startup and login flow through its real screens. Each test
 * starts from SplashActivity or MainActivity and clicks the actual views. Where work finishes
 * later, a test waits with until on a condition rather than a fixed delay. follow moves a test
 * from one activity to the screen it opened, so a test can chain splash, login and main. Results
 * are read from the fragment shown in a container, the application shadow's queue of started
 * activities, the shared preferences, toasts and dialogs, and, for the feed, a direct api call.
 */
package com.mitavel.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.api.Scope
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SplashActivity
import com.mitavel.android.ui.dialog.LogoutDialog
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.ForgotPasswordFragment
import com.mitavel.android.ui.fragment.LoginFragment
import com.mitavel.android.ui.fragment.LoginOptionFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import com.onesignal.OneSignal
import com.squareup.moshi.Moshi
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class StartupLoginTest : AppTest() {

    /**
     * Goes from a splash with no stored login to the email form. It returns only after
     * LoginFragment is in frameLayout, so callers can find edtEmail and btnLogin.
     */
    private fun emailLoginScreen(): LoginActivity {
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        login.findViewById<TextView>(R.id.btnEmailLogin).performClick()
        until("the email login screen") { login.shown(R.id.frameLayout) is LoginFragment }
        return login
    }

    /**
     * Fills both fields and presses login in one step. What follows the click decides what a test
     * checks next: an instant inline error, a toast, or a request.
     */
    private fun LoginActivity.typeLogin(email: String, password: String) {
        findViewById<EditText>(R.id.edtEmail).setText(email)
        findViewById<EditText>(R.id.edtPassword).setText(password)
        findViewById<TextView>(R.id.btnLogin).performClick()
    }

    /**
     * Reads back the login saved as JSON under Pref_Login. The two !! make it throw if nothing was
     * stored or the JSON does not parse.
     */
    private fun storedLogin() = Moshi.Builder().build().adapter(LoginModel::class.java).fromJson(prefs.getString("Pref_Login", "")!!)!!

    /** A Google account as the sign-in service returns it (id, id token, email, name, given/family name, photo, expiry s, obfuscated id, scopes). */
    private fun googleAccount() = GoogleSignInAccount.zaa("g-1098", "google-id-token-1098", "emma@mail.example", "Emma Stone", "Emma", "Stone",
            Uri.parse("https://photos.example/emma.jpg"), System.currentTimeMillis() / 1000 + 3600, "g-1098", setOf(Scope("email"), Scope("profile")))

    @Test fun loggedOutStartShowsTheLoginOptions() {
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        assertTrue(login.shown(R.id.frameLayout) is LoginOptionFragment)
    }

    /**
     * A full email login against the server, from the login form to a feed whose item count
     * matches the server's.
     */
    @Test fun seededUserLogsInAndSeesTheFeed() {
        val login = emailLoginScreen()
        login.typeLogin(USER, PASSWORD)
        // The flag is checked only once an activity has been started, because it must be set by
        // the time MainActivity is launched.
        until("MainActivity to start") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertTrue(prefs.getBoolean("isLogedin", false))
        val main = follow<MainActivity>(login)
        // Elvis binds tighter than >, so a missing fragment, view or adapter counts as 0 and the
        // wait goes on. An empty feed would therefore never end this wait.
        until("the feed") { (main.shown(R.id.container) as? CampaignFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        // Fetches the feed again with the token the login stored, so the count is compared with
        // what the server holds now, not a fixed number.
        val feed = org.json.JSONArray(api("Profile/1/FeedCampaigns", prefs.getString("token", null)))
        assertEquals(feed.length(), main.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test fun wrongPasswordShowsTheInlineError() {
        val login = emailLoginScreen()
        login.typeLogin(USER, "wrong")
        val error = login.findViewById<TextView>(R.id.tvEmailError)
        // The wait is needed because a wrong password is known only after a request. Afterwards
        // nothing may have been started and the login flag must stay unset.
        until("the inline error") { error.text == login.getString(R.string.invalid_email_password) }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        assertTrue(!prefs.getBoolean("isLogedin", false))
    }

    @Test fun loggedInStartWaitsThreeSecondsOnTheFirstThreeLaunchesOnly() {
        loginAs()
        val started = shadowOf(RuntimeEnvironment.getApplication())
        for (launch in 1..3) {
            val shownAt = SystemClock.uptimeMillis()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The idle ends 2999 ms after shownAt, so time spent in setup is subtracted. For
            // example, with shownAt 1000 and uptime 1040 after setup, the looper idles 1959 ms to
            // 3999, one short of the three-second mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + 2999 - SystemClock.uptimeMillis()))
            assertNull("launch $launch", started.peekNextStartedActivity())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            // nextStartedActivity takes the intent off the queue, so the next launch's peek starts
            // from an empty queue. The count then reads 1, 2 and 3 in turn.
            assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component?.className)
            assertEquals(launch, prefs.getInt("PREF_SPLASH_COUNT", 0))
        }
        // On the fourth launch the looper is not idled at all, so MainActivity must start at once.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component?.className)
    }

    @Test fun emptyOrMalformedInputShowsTheErrorAndSendsNothing() {
        val login = emailLoginScreen()
        val message = login.findViewById<TextView>(R.id.tvEmailError)
        // The three cases are an empty email, "influencer@example", and an empty password.
        for ((email, password) in listOf("" to PASSWORD, "influencer@example" to PASSWORD, USER to "")) {
            login.typeLogin(email, password)
            // shown at once, and no progress dialog: the error does not come from a request
            assertEquals(login.getString(R.string.invalid_email_password), message.text.toString())
            assertNull(ShadowDialog.getLatestDialog())
            // Editing the email must bring back the please_login prompt. That way each case starts
            // from the prompt, and the error check cannot pass on text left over from the case
            // before.
            login.findViewById<EditText>(R.id.edtEmail).append("x")
            assertEquals(login.getString(R.string.please_login), message.text.toString())
        }
    }

    @Test fun withoutAPushTokenLoginShowsTheAnonymousError() {
        // the device has not registered for push yet
        OneSignal::class.java.getDeclaredField("pushToken").apply { isAccessible = true }.set(null, null)
        val login = emailLoginScreen()
        login.typeLogin(USER, PASSWORD)
        // The toast is read straight after the click with no wait, so the missing push token must
        // stop the login before any request or progress dialog.
        assertEquals(login.getString(R.string.anonymous_error), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun forgotPasswordChecksTheEmailThenSendsTheReset() {
        val login = emailLoginScreen()
        login.findViewById<TextView>(R.id.tvForgotPassword).performClick()
        until("the forgot password screen") { login.shown(R.id.frameLayout) is ForgotPasswordFragment }
        val email = login.findViewById<EditText>(R.id.edtForgotEmail)
        email.setText("influencer@")
        login.findViewById<View>(R.id.btnSubmit).performClick()
        // Read without waiting and with no dialog open, so the malformed address is rejected on
        // the click itself.
        assertEquals(login.getString(R.string.invalid_email), login.findViewById<TextView>(R.id.tvForgotPassError).text.toString())
        assertNull(ShadowDialog.getLatestDialog())
        email.setText(USER)
        login.findViewById<View>(R.id.btnSubmit).performClick()
        // The success toast follows a request, hence the wait. The screen then returns to the
        // email login form.
        until("the success toast") { ShadowToast.getTextOfLatestToast() == login.getString(R.string.forgotPassword_success) }
        until("the login screen") { login.shown(R.id.frameLayout) is LoginFragment }
    }

    @Test fun googleSignInResultLogsInThroughGoogleLogin() {
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        login.findViewById<View>(R.id.btnGoogleLogin).performClick()
        // The click must start SignInHubActivity for a result. The test answers that same intent
        // itself instead of running a real sign-in.
        val signIn = shadowOf(login).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, signIn.intent.component?.className)
        // SignInHubActivity answers RESULT_OK with the signed-in account in the "googleSignInAccount" extra
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", googleAccount()))
        until("MainActivity to start") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
        // The saved login takes its email and userName from the account's email and display name.
        assertEquals(listOf("emma@mail.example", "Emma Stone"), storedLogin().let { listOf(it.email, it.userName) })
        // The push token saved with the login must be the one OneSignal reports for this device.
        assertEquals(OneSignal.getPermissionSubscriptionState().subscriptionStatus.pushToken, storedLogin().pushToken)
    }

    @Test fun a401FromAScreenEndsTheSession() {
        loginAs()
        // Replaces the stored token before MainActivity loads. The first request it makes must
        // then fail, which must clear every preference and show the login options.
        prefs.edit().putString("token", "expired-token").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("the login screen") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val login = follow<LoginActivity>(main)
        assertTrue(login.shown(R.id.frameLayout) is LoginOptionFragment)
        assertTrue(prefs.all.isEmpty())
    }

    @Test fun logoutFromTheProfileClearsEverythingAndSignsOutOfGoogle() {
        loginAs()
        // Puts a Google account into the sign-in storage so the logout can be shown to remove it.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(googleAccount(), GoogleSignInOptions.DEFAULT_SIGN_IN)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        main.findViewById<View>(R.id.tvProfileSettings).performClick()
        // Waits for more than one country and then for the email field to read USER, so the
        // profile has finished loading before logout is pressed.
        until("the profile") { (main.shown(R.id.container) as? ProfileFragment)?.countryList?.size ?: 0 > 1 }
        until("its details") { main.findViewById<EditText>(R.id.edtProfileEmail).text.toString() == USER }
        main.findViewById<View>(R.id.tvProfileLogout).performClick()
        (ShadowDialog.getLatestDialog() as LogoutDialog).findViewById<View>(R.id.btnLogout).performClick()
        // Confirming the dialog must empty all preferences and the saved Google account, then open
        // LoginActivity while MainActivity finishes.
        assertTrue(prefs.all.isEmpty())
        assertNull(Storage.getInstance(app).savedDefaultGoogleSignInAccount)
        follow<LoginActivity>(main)
        assertTrue(main.isFinishing)
    }
}
