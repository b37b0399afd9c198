/*
 * Wraps another drawable and draws it scaled by one factor on both axes. Bounds are divided by the
 * factor before they reach the child, and the canvas is scaled back up in draw, so the child lays
 * out at its own size and appears resized. Intrinsic sizes are multiplied by the factor. Alpha,
 * color filter, opacity and Animatable calls all go to the child.
 */
package app.ui.scale

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

class ScaledDrawable(
    private val child: Drawable,
    private val scaleX: Float
) : Drawable(), Animatable {

    // The same factor is applied on both axes
    private val scaleY: Float = scaleX

    // The child gets the bounds that the scale in draw maps onto these, e.g. 150 px at 1.5 → 100.
    override fun onBoundsChange(bounds: Rect) {
        child.setBounds(
            (bounds.left / scaleX).roundToInt(), (bounds.top / scaleY).roundToInt(),
            (bounds.right / scaleX).roundToInt(), (bounds.bottom / scaleY).roundToInt()
        )
    }

    override fun draw(canvas: Canvas) {
        // restoreToCount in finally undoes the scale even if the child's draw throws, so later
        // drawing on the same canvas is not affected.
        val saveCount = canvas.save()
        try {
            canvas.scale(scaleX, scaleY)
            child.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * A value of -1 means the child has no intrinsic size and is passed through unscaled; e.g. 40
     * px at 1.5 reports 60.
     */
    override fun getIntrinsicHeight() =
        if (child.intrinsicHeight == -1) -1 else (child.intrinsicHeight * scaleY).roundToInt()

    override fun getIntrinsicWidth() =
        if (child.intrinsicWidth == -1) -1 else (child.intrinsicWidth * scaleX).roundToInt()

    override fun getOpacity() = child.getOpacity()

    override fun setAlpha(alpha: Int) {
        child.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        child.colorFilter = colorFilter
    }

    /**
     * A child that is not Animatable always reports not running and ignores start and stop.
     */
    override fun isRunning() = child is Animatable && child.isRunning

    override fun start() {
        if (child is Animatable) child.start()
    }

    override fun stop() {
        if (child is Animatable) child.stop()
    }
}
