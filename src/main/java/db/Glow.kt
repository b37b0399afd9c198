/*
 * These are Runnables that can be posted to a Handler or a view. startTransition fades from the
 * first layer to the second, and reverseTransition fades back.
 */
package db

import android.graphics.drawable.TransitionDrawable

/** Fades the edge glow in over the duration, in ms. */
class GlowIn(private val glow: TransitionDrawable, private val duration: Int) : Runnable {
    override fun run() = glow.startTransition(duration)
}

/** Fades the edge glow out over the duration, in ms. */
class GlowOut(private val glow: TransitionDrawable, private val duration: Int) : Runnable {
    override fun run() = glow.reverseTransition(duration)
}
