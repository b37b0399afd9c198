/*
 * Builds the neon face. One saved index picks a colour from Neonview.neonColors, which tints the
 * time and day texts and their zero-offset shadow. A coroutine then rewrites both texts every
 * second, and the layer gets its saved position, scale and touch handling.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import dates.DateFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.rensavex.digitalclock.alwaysondisplay.R
import java.text.SimpleDateFormat
import touch.ClockTouchListener

/**
 * The neon face: the time and day in the neon colour chosen in NeonPreviewActivity (its index in
 * "neon"/"chkneonvalue"), with a glow of the same colour. The face can be dragged and pinch-zoomed.
 */
class NeonFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_neon, container, false)
        // This defaults to 0, the first colour, and the index must be within neonColors.
        val style = requireContext().getSharedPreferences("neon", Context.MODE_PRIVATE).getInt("chkneonvalue", 0)
        val color = ContextCompat.getColor(requireContext(), Neonview.neonColors[style])
        val time = view.findViewById<TextView>(R.id.neonTime)
        val day = view.findViewById<TextView>(R.id.neonDay)
        for (text in listOf(time, day)) {
            text.setTextColor(color)
            text.setShadowLayer(24f, 0f, 0f, color)
        }
        // The loop runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed and the endless while stops with it.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                // hh is the 12-hour clock with no AM/PM marker, so 21:05 shows as 09:05. EEEE is
                // the full weekday name in the default locale.
                time.text = DateFormatter.format(SimpleDateFormat("hh:mm"))
                day.text = DateFormatter.format(SimpleDateFormat("EEEE"))
                delay(1000)
            }
        }
        ClockTouchListener.place(this, view.findViewById(R.id.neonLayer))
        return view
    }
}
