/*
 * Builds the animated face from one saved style index. The same index picks the dial and the three
 * hands for the analog clock, and the Lottie animation drawn over them, all from Animatedview's
 * parallel arrays. The face's layer then gets its saved position, scale and touch handling.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.Animated

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.AnalogClock
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Animated.Animatedview
import touch.ClockTouchListener

/**
 * The animated face: the style applied in Animatedview (its index in "anim"/"chkanimvalue"), an
 * analog clock under its Lottie animation. The face can be dragged and pinch-zoomed.
 */
class AnimFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_anim, container, false)
        // With no saved style this is 0, the first entry. The index must be valid for all five
        // Animatedview arrays.
        val style = requireContext().getSharedPreferences("anim", Context.MODE_PRIVATE).getInt("chkanimvalue", 0)
        view.findViewById<AnalogClock>(R.id.animClock).setImageSrc(
            Animatedview.dialImages[style], Animatedview.hourImages[style],
            Animatedview.minuteImages[style], Animatedview.secondImages[style]
        )
        view.findViewById<LottieAnimationView>(R.id.animLottie).apply {
            setAnimation(Animatedview.animationRaws[style])
            playAnimation()
        }
        // This runs after the views are filled, and it only moves, scales and adds a listener to
        // animLayer.
        ClockTouchListener.place(this, view.findViewById(R.id.animLayer))
        return view
    }
}
