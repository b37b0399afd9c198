package callbacks

import android.util.Log
import android.view.View
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView

/** Logs a tap on the carousel's centre item, with the adapter position that set it. */
class CenterItemClickListener(private val position: Int) : CircleRecyclerView.OnCenterItemClickListener {
    override fun onCenterItemClick(view: View) {
        Log.d("chkvalue35", "center item clicked, position $position")
    }
}
