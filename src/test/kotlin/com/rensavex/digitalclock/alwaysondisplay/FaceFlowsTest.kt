/*
 * These are end-to-end Robolectric flows through each picker. A face is chosen, often in a preview
 * screen, then applied, and any dialog is answered by item index through answerLatestDialog. Each
 * flow then checks the clockId saved in clocks_prefs, such as "ss_1". Through lockScreenFace it
 * also checks that ShowWatchService was the next started service and that a new OnLauchClock hosts
 * the matching fragment. Some flows also check picker-specific state: window brightness, the
 * "auto" flag, dial numbers in the "abcd" and "anim" files, and whether the edge date stays on
 * screen.
 */
package com.rensavex.digitalclock.alwaysondisplay

import android.content.Context
import android.widget.TextView
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.clock.AnalogClockFragment4
import app.prineto.PrineToFragment
import belvetec.BelveTecFragment
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.DigitalClocksActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.NewDigitPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.PrineToActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.Animated.AnimFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Animated.Animatedview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.EmojiFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.EmojiPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.Emojiview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.Neonview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.Analogview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.DragAndZoom
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.NewPreviewClockActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.OnLauchClock
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import testing.answerLatestDialog
import testing.drawnBounds
import testing.idle
import testing.startedFrom

/** Each picker, from its start: pick a face, apply it, and the lock-screen clock shows it. */
@RunWith(RobolectricTestRunner::class)
class FaceFlowsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The face that the lock-screen clock hosts, after the always-on service was started. */
    private fun lockScreenFace(): Fragment {
        // nextStartedService removes the start it returns, so each flow checks the service once,
        // after applying.
        assertEquals(ShowWatchService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // A fresh OnLauchClock stands in for the lock-screen clock. The idle lets its fragment
        // transaction finish before the lookup.
        val clock = Robolectric.buildActivity(OnLauchClock::class.java).setup().get()
        idle()
        return clock.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }

    /**
     * This is null when no face has been applied.
     */
    private fun clockId() = app.getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE).getString("clockId", null)

    @Test
    fun aDigitalFaceAppliedWithItsBrightnessShowsOnTheLockScreen() {
        val picker = Robolectric.buildActivity(DigitalClocksActivity::class.java).setup().get()
        // The carousel starts with the middle item of its endless loop at the centre.
        idle()
        // The centre child must sit at position Int.MAX_VALUE / 2, and its horizontal centre must
        // be exactly half the carousel's width.
        val centre = picker.carousel.findCenterView()!!
        assertEquals(Int.MAX_VALUE / 2, picker.carousel.getChildAdapterPosition(centre))
        assertEquals(picker.carousel.width / 2, (centre.left + centre.right) / 2)
        // After scrolling to position 5, the select button opens the preview with a "dial" extra.
        // That extra is 1-based, since faces[dial - 1] builds its fragment.
        picker.carousel.scrollToPosition(5)
        idle()
        picker.findViewById<ImageView>(R.id.face_select).performClick()
        val preview = startedFrom(app, NewDigitPreviewActivity::class.java)
        val dial = preview.intent.getIntExtra("dial", 0)
        // Progress 128 becomes a window brightness of 128/255, about 0.502, which is checked on
        // the lock-screen activity below.
        preview.findViewById<SeekBar>(R.id.seekBar).progress = 128
        preview.findViewById<ImageView>(R.id.previewApply).performClick()
        answerLatestDialog(0)

        assertEquals("digital_$dial", clockId())
        val face = lockScreenFace()
        // A fresh instance is built here only so its class can be compared with the hosted
        // fragment's class.
        assertEquals(DigitalClocksActivity.faces[dial - 1]()::class, face::class)
        assertEquals(128 / 255f, face.requireActivity().window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun theSmartClockAppliedShowsOnTheLockScreen() {
        val picker = Robolectric.buildActivity(BelveTecActivity::class.java).setup().get()
        picker.findViewById<ImageView>(R.id.smartApply).performClick()
        // The smart picker's dialog is answered with item 2, after which "auto" must be true.
        answerLatestDialog(2)

        assertEquals("ss_1", clockId())
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("auto", false))
        assertTrue(lockScreenFace() is BelveTecFragment)
    }

    /**
     * Native graphics mode lets views measure and draw as on a device, so drawnBounds reflects
     * real text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEdgeClockAppliedShowsOnTheLockScreenWithItsDateAlongTheEdges() {
        Robolectric.buildActivity(PrineToActivity::class.java).setup().get()
            .findViewById<ImageView>(R.id.edgeApply).performClick()
        idle()
        assertEquals("edge_1", clockId())
        assertTrue(lockScreenFace() is PrineToFragment)

        // The two screens that the face's margins are tuned for; each tick moves the date.
        for (screen in listOf("w360dp-h640dp-xhdpi", "w360dp-h640dp-xxhdpi")) {
            // Each qualifier set emulates a 360 × 640 dp screen, giving a width of 720 px at xhdpi
            // and 1080 px at xxhdpi. A new clock is built for each size so it lays out at that
            // size.
            RuntimeEnvironment.setQualifiers(screen)
            val clock = Robolectric.buildActivity(OnLauchClock::class.java).setup().get()
            val date = clock.findViewById<TextView>(R.id.date)
            val metrics = app.resources.displayMetrics
            // Twenty steps of five seconds cover twenty moves of the date. After each step, the
            // date's drawn box must lie within the height and be 0 to 40 px from the left or right
            // edge. For example, 690 to 715 on a 720 px width gives an edge of 5, while a box past
            // either edge gives a negative value and fails.
            repeat(20) {
                idle(5000)
                val bounds = drawnBounds(date)
                val edge = minOf(bounds.left, metrics.widthPixels - bounds.right)
                assertTrue("$screen: $bounds", bounds.top >= 0 && bounds.bottom <= metrics.heightPixels && edge in 0f..40f)
            }
            clock.finish()
        }
    }

    @Test
    fun anEmojiFaceAppliedShowsOnTheLockScreen() {
        val emojiPosition = app.getSharedPreferences("emojii", Context.MODE_PRIVATE)
        // aFloat is preset to 40, so the later 0 shows the preview has rewritten the emoji's
        // position.
        emojiPosition.edit().putFloat("aFloat", 40f).apply()
        val picker = Robolectric.buildActivity(Emojiview::class.java).setup().get()
        // A tap on the centre dial reports that dial, not the one bound last.
        val carousel = picker.findViewById<CircleRecyclerView>(R.id.circleRecyclerView)
        val centre = carousel.findCenterView()!!
        centre.performClick()
        // The report is the last message under the log tag chkvalue35, and it must end with the
        // adapter position of the centre child.
        assertTrue(ShadowLog.getLogsForTag("chkvalue35").last().msg.endsWith("position ${carousel.getChildAdapterPosition(centre)}"))
        picker.findViewById<ImageView>(R.id.tick).performClick()
        startedFrom(app, EmojiPreviewActivity::class.java)
            .findViewById<ImageView>(R.id.ao_preview_close_button).performClick()
        idle()
        assertEquals("emojiview_1", clockId())
        // The preview starts the emoji where its layout puts it.
        assertEquals(0f, emojiPosition.getFloat("aFloat", -1f))
        assertTrue(lockScreenFace() is EmojiFragment)
    }

    @Test
    fun anAnalogFaceAppliedShowsOnTheLockScreen() {
        val picker = Robolectric.buildActivity(Analogview::class.java).setup().get()
        picker.findViewById<ImageView>(R.id.face_select).performClick()
        val preview = startedFrom(app, NewPreviewClockActivity::class.java)
        preview.findViewById<ImageView>(R.id.updateDial).performClick()
        // The analog preview's dialog is answered with item 1. The dial that the preview received
        // must then be saved as chkvalue in the "abcd" file.
        answerLatestDialog(1)

        assertEquals("analogview_1", clockId())
        assertEquals(preview.intent.getIntExtra("dial", -1), app.getSharedPreferences("abcd", Context.MODE_PRIVATE).getInt("chkvalue", -1))
        assertTrue(lockScreenFace() is DragAndZoom)
    }

    @Test
    fun aNeonFaceAppliedShowsOnTheLockScreen() {
        Robolectric.buildActivity(Neonview::class.java).setup().get()
            .findViewById<ImageView>(R.id.face_select).performClick()
        startedFrom(app, NeonPreviewActivity::class.java)
            .findViewById<ImageView>(R.id.previewApply).performClick()
        answerLatestDialog(0)

        assertEquals("neonview_1", clockId())
        assertTrue(lockScreenFace() is NeonFragment)
    }

    @Test
    fun anAnimatedFaceAppliedShowsOnTheLockScreen() {
        val picker = Robolectric.buildActivity(Animatedview::class.java).setup().get()
        picker.findViewById<ImageView>(R.id.button_apply_animview).performClick()
        idle()
        assertEquals("animview_1", clockId())
        // currentIndex is read after the click and compared with the chkanimvalue that the apply
        // button saved.
        assertEquals(Animatedview.currentIndex, app.getSharedPreferences("anim", Context.MODE_PRIVATE).getInt("chkanimvalue", -1))
        assertTrue(lockScreenFace() is AnimFragment)
    }

    @Test
    fun aPreviewsBrightnessBarSetsTheWindowBrightnessAndIsSavedForTheLockScreen() {
        // The controller is kept so the activity can be paused and stopped. The brightness
        // preferences are checked only after the stop.
        val controller = Robolectric.buildActivity(NewPreviewClockActivity::class.java).setup()
        controller.get().findViewById<SeekBar>(R.id.seekBar).progress = 200
        // 200/255, about 0.784, must reach the window as soon as the bar changes.
        assertEquals(200 / 255f, controller.get().window.attributes.screenBrightness, 0.001f)

        controller.pause().stop()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(prefs.getBoolean("ao_force_brightness", false))
        assertEquals(200, prefs.getInt("ao_force_brightness_value", 0))
    }
}
