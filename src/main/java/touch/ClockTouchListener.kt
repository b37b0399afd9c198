/*
 * Turns touch events on a face's layer into translation and scale, and saves each change to
 * "analogg" as it happens so that place can restore it on the next create. ACTION_DOWN fixes the
 * offset between the finger and the view, and ACTION_POINTER_DOWN fixes the span and the scale a
 * pinch starts from. ACTION_MOVE then applies whichever gesture the pointer count selects.
 */
package touch

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import helpers.ScaleMath
import kotlin.math.hypot
import kotlin.math.pow

/**
 * Drags a clock face with one finger; with kind 2 a pinch also scales it, as the other faces do:
 * a 500 px change in finger span doubles or halves the scale, kept within 0.7..1.7. The offset
 * (aFloat/bFloat) and the scale (aScale) are saved to "analogg", and the faces restore them on
 * their next create. Kind 1, the smart clock, only drags.
 */
class ClockTouchListener(private val fragment: Fragment, private val kind: Int) : View.OnTouchListener {
    private var offsetX = 0f
    private var offsetY = 0f
    private var startSpan = 0f
    private var startScale = 1f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val editor = fragment.requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE).edit()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates stay fixed while the view moves. A translation of 100
                // with the finger at 400 gives an offset of -300, so a move to 450 puts the view
                // at 150.
                offsetX = view.translationX - event.rawX
                offsetY = view.translationY - event.rawY
            }

            MotionEvent.ACTION_POINTER_DOWN -> if (kind == 2) {
                startSpan = span(event)
                startScale = view.scaleX
            }

            // With two fingers and kind 1, neither branch runs, so the face stays where it is.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2 && kind == 2) {
                // A growth of 500 px gives 2^1 = 2, and a shrink of 250 px gives 2^-0.5, about
                // 0.71. From a scale of 1.2, doubling is clamped to 1.7.
                val factor = 2f.pow((span(event) - startSpan) / 500)
                view.scaleX = ScaleMath.clampScale(startScale, factor, 0.7f, 1.7f)
                view.scaleY = view.scaleX
                editor.putFloat("aScale", view.scaleX).apply()
            } else if (event.pointerCount == 1) {
                view.translationX = event.rawX + offsetX
                view.translationY = event.rawY + offsetY
                editor.putFloat("aFloat", view.translationX).putFloat("bFloat", view.translationY).apply()
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

    /**
     * The distance between the pointers at indexes 0 and 1.
     */
    private fun span(event: MotionEvent) = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    companion object {
        /**
         * Puts a face's layer back where it was dragged and scaled to, and lets it be moved again
         * as the other faces do: always when "abcd" is set, else only on the very first run.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun place(fragment: Fragment, layer: View) {
            val context = fragment.requireContext()
            val positions = context.getSharedPreferences("analogg", Context.MODE_PRIVATE)
            layer.translationX = positions.getFloat("aFloat", 0f)
            layer.translationY = positions.getFloat("bFloat", 0f)
            val scale = positions.getFloat("aScale", 0f)
            // A value of 0 means no scale was saved, so the layout's own scale stays. Saved scales
            // are at least 0.7, so any saved value passes this check.
            if (scale > 0.6f) {
                layer.scaleX = scale
                layer.scaleY = scale
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            if (prefs.getBoolean("abcd", false)) {
                layer.setOnTouchListener(ClockTouchListener(fragment, 2))
            } else if (!prefs.getBoolean("first", false)) {
                prefs.edit().putBoolean("first", true).apply()
                layer.setOnTouchListener(ClockTouchListener(fragment, 2))
            }
        }
    }
}
