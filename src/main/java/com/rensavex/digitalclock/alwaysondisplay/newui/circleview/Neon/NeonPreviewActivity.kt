/*
 * Specialises the preview for the neon face. It saves the chosen colour before the base onCreate
 * adds NeonFragment, and gives FacePreviewActivity the neon face, the preview toggle and the
 * question listeners.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import app.listeners.ActionClickListener
import app.listeners.ChoiceClickListener
import app.listeners.VisibilityToggleListener
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.FacePreviewActivity
import kotlin.jvm.internal.Ref

/**
 * The preview of the neon face in colour "dial" (saved to "neon"/"chkneonvalue" for NeonFragment);
 * apply makes it the lock-screen clock's "neonview_1".
 */
class NeonPreviewActivity : FacePreviewActivity(R.layout.activity_neon_preview) {
    /** The lock-screen clock has one neon face; its colour is the one previewed here. */
    val neonId = 1
    var appPrefs: SharedPreferences? = null

    override fun face() = NeonFragment()

    override fun previewToggle() = VisibilityToggleListener(this, 1)

    override fun questionListeners(items: Array<String>, answered: Ref.BooleanRef) =
        ChoiceClickListener(this, items, answered, 1) to ActionClickListener(2, answered, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is written before super.onCreate adds the fragment. apply() updates the in-memory
        // preferences at once, so NeonFragment reads this colour, and a missing dial gives 0.
        getSharedPreferences("neon", Context.MODE_PRIVATE).edit()
            .putInt("chkneonvalue", intent.getIntExtra("dial", 0)).apply()
        super.onCreate(savedInstanceState)
        // defaultPrefs is lateinit and is set in super.onCreate, so it can only be read after that
        // call.
        appPrefs = defaultPrefs
    }
}
