/*
 * apply() stores the value in the background, but reads of the same preferences see it at once.
 */
package prefs

import android.content.SharedPreferences

/** Saves one boolean preference; a null preferences file saves nothing. */
object PrefsUtil {
    fun putBoolean(preferences: SharedPreferences?, key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }
}
