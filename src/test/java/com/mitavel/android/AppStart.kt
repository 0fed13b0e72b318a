package com.mitavel.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mitavel.android.ui.activity.SplashActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (tools/start.sh), not a test: launches the app as the host does, against the
 * backend stand-in, and prints the screen it reaches; on x86_64 it also writes a screenshot.
 */
class AppStart : AppTest() {
    @Test fun start() {
        println("backend stand-in: " + backend.url)
        var activity: FragmentActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val next = shadowOf(app as android.app.Application).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next).setup().get()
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
