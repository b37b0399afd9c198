/*
 * Extends RecyclerView with three switches and one pass that reshapes the items: every layout and
 * every scroll runs the view mode over all attached children. Looping relies on the adapter
 * reporting a huge count and on a single scroll to its middle after the first layout that has
 * children. That scroll needs a LinearLayoutManager. Taps are handled by click listeners set on
 * each child as it attaches.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The carousel of the clock pickers. Its view mode shapes each item by its distance from the
 * centre; with centre force the item nearest the centre snaps to it; with loop the list starts in
 * the middle of an endless adapter, so it scrolls both ways. A tap on the centre item goes to the
 * centre-item listener, a tap on another item scrolls that item to the centre.
 */
class CircleRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** Shapes one item by where it stands in the list. */
    interface ItemViewMode {
        fun applyToView(view: View, parent: RecyclerView)
    }

    fun interface OnCenterItemClickListener {
        fun onCenterItemClick(view: View)
    }

    private var viewMode: ItemViewMode? = null
    private var needLoop = false
    /**
     * This is set once the middle scroll has been scheduled, so later layouts never jump back to
     * the middle.
     */
    private var looped = false
    private var centerItemClickListener: OnCenterItemClickListener? = null
    private val snapHelper = LinearSnapHelper()

    fun setViewMode(mode: ItemViewMode?) {
        viewMode = mode
        // The new layout pass makes onLayout apply the new mode to the items already shown.
        requestLayout()
    }

    fun setNeedCenterForce(needCenterForce: Boolean) {
        // Attaching null detaches the snap helper, so passing false turns snapping off again.
        snapHelper.attachToRecyclerView(if (needCenterForce) this else null)
    }

    fun setNeedLoop(needLoop: Boolean) {
        this.needLoop = needLoop
    }

    fun setOnCenterItemClickListener(listener: OnCenterItemClickListener?) {
        centerItemClickListener = listener
    }

    /** The item whose middle is nearest the middle of the list, or null when it is empty. */
    fun findCenterView(): View? =
        (0 until childCount).map { getChildAt(it) }.minByOrNull { Math.abs(middleOf(it) - width / 2f) }

    private fun middleOf(child: View) = (child.left + child.right) / 2f

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count = adapter?.itemCount ?: 0
        if (needLoop && !looped && count > 0 && childCount > 0) {
            looped = true
            // The middle item goes to the centre. A scroll asked for inside a layout pass is
            // lost, so it runs once this pass is over.
            val item = getChildAt(0)
            // The offset centres the first child's size: a width of 1080 and an item of 360 give
            // 360, so the item spans 360..720 around the middle at 540.
            val offset = if (layoutManager!!.canScrollVertically()) (height - item.height) / 2 else (width - item.width) / 2
            post { (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(count / 2, offset) }
        }
        shapeItems()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Shaping runs on every scroll step, so the sizes follow the items as they move.
        shapeItems()
    }

    private fun shapeItems() {
        val mode = viewMode ?: return
        for (i in 0 until childCount) mode.applyToView(getChildAt(i), this)
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // A recycled child gets a new listener each time it attaches, which replaces the old one.
        // A tap on an item whose middle is at 900 in a 1080-wide list scrolls by 900 - 540 = 360
        // px.
        child.setOnClickListener {
            if (it == findCenterView()) centerItemClickListener?.onCenterItemClick(it)
            else smoothScrollBy((middleOf(it) - width / 2f).toInt(), 0)
        }
    }
}
