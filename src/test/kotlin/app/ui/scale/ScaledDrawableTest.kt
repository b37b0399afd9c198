/*
 * This test checks that ScaledDrawable divides its own bounds by the scale before handing them to
 * the child. For example, 30,15,180,165 divided by 1.5 gives 20,10,120,110.
 */
package app.ui.scale

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScaledDrawableTest {
    @Test
    fun theChildGetsTheBoundsThatTheScaleDrawsOntoTheWrappers() {
        val child = ColorDrawable()
        ScaledDrawable(child, 1.5f).setBounds(30, 15, 180, 165)
        assertEquals(Rect(20, 10, 120, 110), child.bounds)
    }
}
