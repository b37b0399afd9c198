package touch

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Drags the smart clock's layout with one finger. The offset is saved to "analogg" as aFloat/bFloat,
 * which BelveTecFragment restores as translation on its next create. The kind number is not used.
 */
class ClockTouchListener(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) :
    View.OnTouchListener {
    private var offsetX = 0f
    private var offsetY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                offsetX = view.translationX - event.rawX
                offsetY = view.translationY - event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                view.translationX = event.rawX + offsetX
                view.translationY = event.rawY + offsetY
                fragment.requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE).edit()
                    .putFloat("aFloat", view.translationX).putFloat("bFloat", view.translationY).apply()
            }
        }
        return true
    }
}
