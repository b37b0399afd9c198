package colors

import android.animation.ArgbEvaluator

/** The colour a fraction of the way from start to end, as ArgbEvaluator gives it. */
object ColorInterpolator {
    private val evaluator = ArgbEvaluator()

    fun evaluate(fraction: Float, start: Int, end: Int): Int = evaluator.evaluate(fraction, start, end) as Int
}
