package app.clock.ui

import android.graphics.Typeface
import android.os.Trace
import android.view.View
import androidx.appcompat.widget.d0_2
import androidx.emoji2.text.l_2
import androidx.emoji2.text.n_2
import androidx.lifecycle.B_2
import androidx.lifecycle.Lifecycle
import app.actions.PendingAction
import app.div.ReleasableViewGroup
import app.div.VisibilityTracker
import app.fontprovider.FontResult
import app.typeface.FontFiles
import app.typeface.TypefaceFactory
import app.views.ViewTrees
import app.work.DelayedWork
import com.rensavex.digitalclock.alwaysondisplay.activities.SplashActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.activity.AODActivity
import com.vungle.ads.r_2
import com.vungle.ads.t_2
import java.nio.MappedByteBuffer

/**
 * runType selects the action and the type activity must have. A mismatch throws
 * ClassCastException.
 */
class DeferredTask constructor(activity: Any, val runType: Int) : Runnable {

    val activity: Any

    init {
        this.activity = activity
    }


    override fun run() {

        when (runType) {
            // Views are touched here, so this task must run on the UI thread, as ClockUpdateTask
            // arranges with runOnUiThread.
            0 -> {
                (activity as SplashActivity).text1.text = (activity as SplashActivity).time12Hrs
                (activity as SplashActivity).text2.text = (activity as SplashActivity).sec12Hrs
            }
            1->{
                // dismiss keyguard, turn screen on, show when locked, keep screen on
                (activity as AODActivity).window.addFlags(4194304 or 2097152 or 524288 or 128)
            }
            2->{
                val viewGroup = activity as ReleasableViewGroup
                var i = 0
                while (i < viewGroup.childCount) {
                    // A null child inside the count is treated as out of range.
                    val view: View = viewGroup.getChildAt(i) ?: throw IndexOutOfBoundsException()
                    i++
                    ViewTrees.visit(viewGroup.releaseViewVisitor, view)
                }
                // Every child is visited before removal, so none is dropped unvisited.
                viewGroup.removeAllViews()
            }
            3->{

                val coordinator = (activity as VisibilityTracker)
                coordinator.updatePosted = false
            }
            4->{
                val legacyTtsPlayer = (activity as PendingAction)
                if (legacyTtsPlayer.pending) {
                    legacyTtsPlayer.perform(legacyTtsPlayer.target, true)
                }
                // pending is cleared whether or not perform ran, so one posting triggers at most
                // one action.
                legacyTtsPlayer.pending = false
            }
            5->{
                (activity as d0_2).c(false)
            }
            6->{
                val loader = activity as l_2.b_2
                synchronized (loader.d) {
                    // When loader.h is null, loading is skipped entirely.
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo: FontResult = loader.c()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized (loader.d) {}
                    }
                    // Any non-zero code is thrown and reaches loader.h through the catch below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }

                    val metadataRepo: n_2 = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface: Typeface? = TypefaceFactory.impl.createFromFontInfo(loader.a, arrayOf(fontInfo), 0)
                        val buffer: MappedByteBuffer? = FontFiles.mmap(loader.a, fontInfo.uri)
                        // Both the typeface and the mapped file are required, and a missing one
                        // fails the whole load.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            n_2(typeface, androidx.emoji2.text.m_2.a(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        // The trace sections close in reverse order even when building throws.
                        Trace.endSection()
                    }
                    synchronized (loader.d) {
                        loader.h?.b(metadataRepo)
                    }
                    // loader.b() runs after both success and failure.
                    loader.b()
                } catch (t: Throwable) {
                    synchronized (loader.d) {
                        loader.h?.a(t)
                    }
                    loader.b()
                }
            }
            7->{
                val resumedCount: Int = (activity as B_2).d
                val registry = ((activity as B_2).h)
                // ON_PAUSE is dispatched first. ON_STOP follows only when c is 0 and e has been
                // set.
                if (resumedCount == 0) {
                    (activity as B_2).e = true
                    registry.f(Lifecycle.Event.ON_PAUSE)
                }
                if ((activity as B_2).c == 0 && (activity as B_2).e) {
                    registry.f(Lifecycle.Event.ON_STOP)
                    (activity as B_2).f = true
                }
            }
            8->{
                com.applovin.exoplayer2.a.a_2.x(activity as com.applovin.exoplayer2.a.a_2)
            }
            9->{
                r_2.b(activity as r_2)
            }
            10->{
                t_2.a.d(activity as t_2)
            }
            11->{
                com.vungle.ads.K_2.b.f(activity as com.vungle.ads.K_2)
            }
            else->{
                (activity as DelayedWork).execute()
            }
        }
    }
}
