/*
 * Feeds the analog dials to the picker and keeps its carousel in a shared companion field.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog

import android.os.Bundle
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.FacePickerActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView

/** The analog dials; Select previews the one at the centre (DragAndZoom draws it from these arrays). */
class Analogview : FacePickerActivity(dialFaces, NewPreviewClockActivity::class.java) {
    companion object {
        var circleRecyclerView: CircleRecyclerView? = null
        /**
         * Entries at the same index across the four arrays form one face. Index 1 pairs
         * analog_dial_2 with the animhr_3, animmin_3 and animsec_3 hands, while indexes 0 and 2
         * share hr1, min1 and sec1.
         */
        val dialFaces = arrayOf(R.drawable.analog_dial_1, R.drawable.analog_dial_2, R.drawable.analog_dial_3)
        val hourHands = arrayOf(R.drawable.hr1, R.drawable.animhr_3, R.drawable.hr1)
        val minuteHands = arrayOf(R.drawable.min1, R.drawable.animmin_3, R.drawable.min1)
        val secondHands = arrayOf(R.drawable.sec1, R.drawable.animsec_3, R.drawable.sec1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // carousel is only assigned inside super.onCreate, so this line must come after that call.
        circleRecyclerView = carousel
    }
}
