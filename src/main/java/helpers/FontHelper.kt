/*
 * ResourcesCompat.getFont loads the font synchronously, so a call can block the calling thread
 * while the font is loaded.
 */
package helpers

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Loads a font resource; null when it cannot be loaded. (It lives in helpers: a package named
 * "fonts" would hide the fonts that Robolectric draws text with.)
 */
object FontHelper {
    fun getFont(context: Context, @FontRes id: Int): Typeface? = ResourcesCompat.getFont(context, id)
}
