package com.mitavel.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.SplashActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (tools/start.sh), not a test: launches the app as the host does, against the
 * backend stand-in, and prints the screen it reaches; on x86_64 it also writes a screenshot.
 * With -Dstart.login=EMAIL:PASSWORD it then logs in on the email login screen.
 */
class AppStart : AppTest() {
    @Test fun start() {
        println("backend stand-in: " + backend.url)
        var activity: FragmentActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val next = shadowOf(app as android.app.Application).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next).setup().get()
        }
        System.getProperty("start.login")?.split(":", limit = 2)?.let { (email, password) ->
            // types the login into the email login screen, as a user would
            activity.findViewById<TextView>(R.id.btnEmailLogin).performClick()
            until("the email login screen") { activity.findViewById<View?>(R.id.edtEmail) != null }
            activity.findViewById<EditText>(R.id.edtEmail).setText(email)
            activity.findViewById<EditText>(R.id.edtPassword).setText(password)
            activity.findViewById<TextView>(R.id.btnLogin).performClick()
            until("an answer") { shadowOf(app as android.app.Application).peekNextStartedActivity() != null ||
                    activity.findViewById<TextView>(R.id.tvEmailError).text == activity.getString(R.string.invalid_email_password) }
            shadowOf(app as android.app.Application).nextStartedActivity?.let {
                activity = Robolectric.buildActivity(MainActivity::class.java, it).setup().get()
                // waits for the screen that the app routes to (the feed, or the profile while incomplete), then its requests
                until("a screen") { activity.shown(R.id.container)?.isVisible == true }
                settle()
            }
        }
        until("the screen to settle") { true }
        val fragments = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }
        println("activity: " + activity.javaClass.simpleName)
        println("fragments: " + fragments.joinToString())
        println("texts: " + texts(activity.window.decorView).joinToString(" | "))
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/start.png")
            out.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: " + out.absolutePath)
        }
    }
}
