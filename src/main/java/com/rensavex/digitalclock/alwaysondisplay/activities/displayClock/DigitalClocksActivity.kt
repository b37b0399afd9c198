package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import androidx.fragment.app.Fragment
import app.clock.AnalogClockFragment
import app.clock.AnalogClockFragment2
import app.clock.AnalogClockFragment3
import app.clock.AnalogClockFragment4
import app.clock.AnalogClockFragment5
import app.clock.ClockFragment
import app.clock.ClockFragment2
import app.clock.DraggableClockFragment
import app.clock.DraggableClockFragment2
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.FacePickerActivity

/** The digital faces, dials 1 to 9 of the lock-screen clock; Select previews the one at the centre. */
class DigitalClocksActivity :
    FacePickerActivity(thumbnails, NewDigitPreviewActivity::class.java, firstDial = 1) {
    companion object {
        /** Dial n is faces[n - 1], as OnLauchClock shows "digital_n". */
        val faces: List<() -> Fragment> = listOf(
            ::ClockFragment, ::ClockFragment2, ::AnalogClockFragment, ::AnalogClockFragment2,
            ::AnalogClockFragment3, ::AnalogClockFragment4, ::AnalogClockFragment5,
            ::DraggableClockFragment, ::DraggableClockFragment2
        )
        val thumbnails = arrayOf(
            R.drawable.digital_thumb_1, R.drawable.digital_thumb_2, R.drawable.digital_thumb_3,
            R.drawable.digital_thumb_4, R.drawable.digital_thumb_5, R.drawable.digital_thumb_6,
            R.drawable.digital_thumb_7, R.drawable.digital_thumb_8, R.drawable.digital_thumb_9
        )
    }
}
