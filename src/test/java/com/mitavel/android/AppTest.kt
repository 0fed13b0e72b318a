package com.mitavel.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.mitavel.android.model.LoginModel
import com.squareup.moshi.Moshi
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Each test gets a fresh backend stand-in seeded from stubs/backend/seed.json, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendServer
    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("SP_STARBOX", Context.MODE_PRIVATE)

    @Before fun startBackend() {
        // FileProvider keeps its roots in a static cache, while each Robolectric test has its own data dir
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        backend = BackendServer()
        backend.start(0)
        System.setProperty("mitavel.backend", backend.url)
    }

    @After fun stopBackend() {
        // lets the requests still running finish first, so that none fails or answers in the next test
        settle()
        backend.stop()
        System.clearProperty("mitavel.backend")
    }

    /** Runs the main looper until [done] holds: requests answer on Rx io threads. */
    fun until(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs the main looper until the stand-in has answered every request and no new one comes. */
    fun settle() {
        var quiet = 0
        var seen = -1
        repeat(300) {
            if (quiet >= 8) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            val now = backend.taken.get()
            quiet = if (now == seen && now == backend.answered.get()) quiet + 1 else 0
            seen = now
        }
    }

    /** Logs in at the stand-in and stores the session the way LoginFragment does. */
    fun loginAs(email: String = USER, password: String = PASSWORD): LoginModel {
        val body = JSONObject().put("email", email).put("password", password).put("pushToken", "test-push")
        val json = OkHttpClient().newCall(Request.Builder().url(backend.url + "/api.campaign-app.example/api/Login")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().body()!!.string()
        val login = Moshi.Builder().build().adapter(LoginModel::class.java).fromJson(json)!!
        prefs.edit().putString("Pref_Login", json).putBoolean("isLogedin", true).putString("token", login.token).commit()
        return login
    }

    /** GETs [path] of the app's API at the stand-in with [token]'s session, as JSON text. */
    fun api(path: String, token: String?): String = OkHttpClient().newCall(Request.Builder()
            .url(backend.url + "/api.campaign-app.example/api/" + path).header("Authorization", "Bearer $token").build())
            .execute().body()!!.string()

    /** A main-frame GET of [url], as a WebView hands it to its client. */
    fun webRequest(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Starts the activity that [from] started last, as Android would. */
    inline fun <reified T : Activity> follow(from: Activity? = null): T {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: throw AssertionError("no activity started" + (from?.let { " by " + it.javaClass.simpleName } ?: ""))
        assert(intent.component?.className == T::class.java.name) { "started ${intent.component?.className}, not ${T::class.java.name}" }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    fun FragmentActivity.shown(id: Int) = supportFragmentManager.findFragmentById(id)

    /** Every shown text under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        const val USER = "influencer@example.com"
        const val PASSWORD = "secret123"
    }
}
