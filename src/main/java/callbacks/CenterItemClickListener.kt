package callbacks

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView

/**
 * Logs a tap on the carousel's centre item, with that item's adapter position (the position that
 * set the listener only while the item is detached).
 */
class CenterItemClickListener(private val position: Int) : CircleRecyclerView.OnCenterItemClickListener {
    override fun onCenterItemClick(view: View) {
        val centre = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: position
        Log.d("chkvalue35", "center item clicked, position $centre")
    }
}
