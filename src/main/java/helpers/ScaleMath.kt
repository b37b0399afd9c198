/*
 * coerceIn throws IllegalArgumentException when min is greater than max, so callers must pass the
 * bounds in order.
 */
package helpers

/**
 * Pinch-zoom arithmetic shared by the draggable clock faces: the current scale times the pinch
 * factor, kept within min..max. For example (0.7, 2.0, 0.7, 1.7) gives 1.4 and (1.2, 2.0, 0.7, 1.7)
 * gives 1.7.
 */
object ScaleMath {
    fun clampScale(current: Float, factor: Float, min: Float, max: Float): Float =
        (current * factor).coerceIn(min, max)
}
