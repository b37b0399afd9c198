/*
 * Keeps a BelveTecActivity's page number and arrow buttons in step with its ViewPager. On each
 * page selection it clears two floats in the "analogg" preferences and stores the 1-based page in
 * fragPosition, which ConfirmClickListener uses for the clock id. It then hides the next arrow on
 * the last page and the previous arrow on the first.
 */
package app.listeners

import android.content.Context
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity

/** Resets the analog offsets and shows or hides the arrows when a page is selected. */
class PagerPageListener(private val activity: BelveTecActivity) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        val sharedPreferences = activity.getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putFloat("aFloat", 0.0f)
        editor.putFloat("bFloat", 0.0f)
        editor.apply()
        // ViewPager positions start at 0, so position 0 gives fragPosition 1.
        activity.fragPosition = position + 1
        Log.d("TAG222", "onPageSelected: fragPosition: " + activity.fragPosition)
        // With an adapter of 5 pages, position 4 gives 5 and hides the next arrow; with a single
        // page both arrows are hidden. adapter!! throws if no adapter is set.
        if (activity.fragPosition == activity.viewPager.adapter!!.count) {
            activity.nextArrow!!.visibility = View.GONE
        } else {
            activity.nextArrow!!.visibility = View.VISIBLE
        }
        if (activity.fragPosition == 1) {
            activity.prevArrow!!.visibility = View.GONE
        } else {
            activity.prevArrow!!.visibility = View.VISIBLE
        }
    }
    /**
     * Scroll progress and scroll state are not used.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }
    override fun onPageScrollStateChanged(state: Int) {}
}
