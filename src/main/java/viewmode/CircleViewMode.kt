/*
 * The result depends only on where the child's horizontal centre sits against the parent's centre.
 * The layout therefore follows scrolling only as long as applyToView is called again after each
 * move.
 */
package viewmode

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView

/**
 * Lays the carousel's items on an arc: the centre item at full size, the others smaller and lower
 * the further they stand from the centre.
 */
class CircleViewMode : CircleRecyclerView.ItemViewMode {
    override fun applyToView(view: View, parent: RecyclerView) {
        val half = parent.width / 2f
        // The width is 0 before layout, and returning here avoids dividing by zero.
        if (half == 0f) return
        // 0 at the centre, 1 at either edge.
        val distance = (Math.abs((view.left + view.right) / 2f - half) / half).coerceAtMost(1f)
        // Take a child whose centre is 270 px from the middle of a 1080 px parent: the distance is
        // 0.5, the scale is 0.8, and the child is lowered by 0.125 of its height. At an edge the
        // scale is 0.6 and the drop is half the height.
        val scale = 1f - 0.4f * distance
        view.scaleX = scale
        view.scaleY = scale
        view.translationY = distance * distance * view.height * 0.5f
    }
}
