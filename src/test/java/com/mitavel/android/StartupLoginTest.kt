package com.mitavel.android

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SplashActivity
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.LoginFragment
import com.mitavel.android.ui.fragment.LoginOptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartupLoginTest : AppTest() {

    private fun emailLoginScreen(): LoginActivity {
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        login.findViewById<TextView>(R.id.btnEmailLogin).performClick()
        until("the email login screen") { login.shown(R.id.frameLayout) is LoginFragment }
        return login
    }

    private fun LoginActivity.typeLogin(email: String, password: String) {
        findViewById<EditText>(R.id.edtEmail).setText(email)
        findViewById<EditText>(R.id.edtPassword).setText(password)
        findViewById<TextView>(R.id.btnLogin).performClick()
    }

    @Test fun loggedOutStartShowsTheLoginOptions() {
        val login = follow<LoginActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        assertTrue(login.shown(R.id.frameLayout) is LoginOptionFragment)
    }

    @Test fun seededUserLogsInAndSeesTheFeed() {
        val login = emailLoginScreen()
        login.typeLogin(USER, PASSWORD)
        until("MainActivity to start") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertTrue(prefs.getBoolean("isLogedin", false))
        val main = follow<MainActivity>(login)
        until("the feed") { (main.shown(R.id.container) as? CampaignFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        val feed = org.json.JSONArray(api("Profile/1/FeedCampaigns", prefs.getString("token", null)))
        assertEquals(feed.length(), main.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test fun wrongPasswordShowsTheInlineError() {
        val login = emailLoginScreen()
        login.typeLogin(USER, "wrong")
        val error = login.findViewById<TextView>(R.id.tvEmailError)
        until("the inline error") { error.text == login.getString(R.string.invalid_email_password) }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        assertTrue(!prefs.getBoolean("isLogedin", false))
    }
}
