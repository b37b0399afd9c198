/*
 * Each screen is built with Robolectric from an intent, given idle time, drawn from its decor view
 * into a bitmap and written as a numbered PNG. The numbering makes the files sort in the order the
 * screens were shown. The splash screen's successor is the next started activity after
 * SplashActivity.SHOW_MILLIS of idle time. Names passed with -Dopen are matched to manifest
 * activities by the end of the class name.
 */
package com.rensavex.digitalclock.alwaysondisplay

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.rensavex.digitalclock.alwaysondisplay.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.idle
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=Start`), not a test: it starts the launcher activity
 * of the manifest under Robolectric, lets it hand over to the screen it opens, and saves a picture
 * of each to target/screens/. `-Dopen=Class,Class` (simple names of activities in the manifest)
 * opens those screens too, from the last one, and saves their pictures.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    /**
     * This is the file-name prefix, raised before each save, so the files are named 1-, 2- and so
     * on.
     */
    private var count = 0

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen = show(launch)
        save(screen)
        idle(SplashActivity.SHOW_MILLIS)
        // If the splash started nothing, screen is still the splash, and it is saved a second
        // time.
        shadowOf(app).nextStartedActivity?.let { screen = show(it) }
        save(screen)
        val activities = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES).activities!!
        for (name in System.getProperty("open", "").split(',').filter { it.isNotBlank() }) {
            // first throws when no activity name ends with ".Name", which ends the run at that
            // name.
            val activity = activities.first { it.name.endsWith(".$name") }
            screen = show(Intent().setClassName(app, activity.name))
            save(screen)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity {
        // The class is loaded from the intent's component, and the intent itself goes to
        // buildActivity, so its extras reach the activity.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle(500) }
    }

    private fun save(screen: Activity) {
        // Images load on Glide's threads.
        Thread.sleep(500)
        idle(100)
        val view = screen.window.decorView
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File(screens, "${++count}-${screen.javaClass.simpleName}.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
