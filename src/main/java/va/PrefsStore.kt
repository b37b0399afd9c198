/*
 * Each getter is a thin read over one SharedPreferences and passes its default through, so a
 * missing key returns the default. In getLong, toInt keeps only the low 32 bits of the stored
 * long.
 */
package va

import android.content.SharedPreferences

/** Wraps the app's default preferences. */
class PrefsStore(val preferences: SharedPreferences) {
    fun getFlag(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getText(key: String, default: String): String? = preferences.getString(key, default)

    /** A number saved as a long, such as a timeout in seconds, read as an Int: the default comes first. */
    fun getLong(default: Int, key: String): Int = preferences.getLong(key, default.toLong()).toInt()
}
