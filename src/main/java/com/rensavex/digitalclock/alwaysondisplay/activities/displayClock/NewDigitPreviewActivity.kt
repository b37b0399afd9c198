package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import android.content.SharedPreferences
import android.os.Bundle
import app.listeners.ActionClickListener
import app.listeners.ChoiceClickListener
import app.listeners.VisibilityToggleListener
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.FacePreviewActivity
import kotlin.jvm.internal.Ref

/** The preview of digital dial "dial" (1 to 9); apply makes it the lock-screen clock's "digital_<dial>". */
class NewDigitPreviewActivity : FacePreviewActivity(R.layout.activity_new_digit_preview) {
    var dial = 0
    var amoledPrefs: SharedPreferences? = null

    override fun face() = DigitalClocksActivity.faces[intent.getIntExtra("dial", 1) - 1]()

    override fun previewToggle() = VisibilityToggleListener(this, 0)

    override fun questionListeners(items: Array<String>, answered: Ref.BooleanRef) =
        ChoiceClickListener(this, items, answered, 0) to ActionClickListener(0, answered, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        amoledPrefs = defaultPrefs
    }
}
