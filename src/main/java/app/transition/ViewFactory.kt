/*
 * Builds a view chosen by screen: 0, 1 and 2 each make one f5 view from a ViewCreator's context,
 * and any other value makes a vertical O5.q_2 sized to fill its parent. A context of the wrong
 * type throws ClassCastException.
 */
package app.transition

import android.view.View
import android.widget.LinearLayout

class ViewFactory(
    private val context: Any,
    private val screen: Int,
) : F5.g_2 {
    override fun a(): View {
        return when (screen) {
            0 -> {
                f5.q_2((context as ViewCreator).context)
            }
            1 -> {
                f5.A_2((context as ViewCreator).context)
            }
            2 -> {
                f5.j_2((context as ViewCreator).context)
            }
            else -> {
                O5.q_2((context as e5.c_2).j, null).apply {
                    id = 2131362176
                    // -1 for both dimensions is MATCH_PARENT.
                    layoutParams = LinearLayout.LayoutParams(-1, -1)
                    orientation = LinearLayout.VERTICAL
                    gravity = 0
                }
            }
        }
    }
}
