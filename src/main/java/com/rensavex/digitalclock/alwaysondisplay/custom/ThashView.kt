package com.rensavex.digitalclock.alwaysondisplay.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top in proportion to its progress, on a 0..100 scale, in
 * the progress colour. The clock faces show seconds and minutes with it.
 */
class ThashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 6 * resources.displayMetrics.density
        color = 0xFFFFFFFF.toInt()
    }
    private val bounds = RectF()

    /** Filled part of the ring, 0..100. */
    var progress = 0f
        private set

    /** Where the fill starts, in degrees clockwise from the top. */
    private var startAngle = 0f

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 100f)
        invalidate()
    }

    /** With animate, the ring runs from its current progress to the new one over 300 ms. */
    fun setProgress(value: Float, animate: Boolean) {
        if (!animate) return setProgress(value)
        ValueAnimator.ofFloat(progress, value).setDuration(300).apply {
            addUpdateListener { setProgress(it.animatedValue as Float) }
        }.start()
    }

    fun setProgress(value: Int, animate: Boolean) = setProgress(value.toFloat(), animate)

    /** Turns the ring once around over a second, e.g. at the start of a new minute. */
    fun animateAngle() {
        ValueAnimator.ofFloat(0f, 360f).setDuration(1000).apply {
            addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, startAngle - 90f, 360f * progress / 100f, false, paint)
    }
}
