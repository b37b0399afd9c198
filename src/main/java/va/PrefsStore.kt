package va

import android.content.SharedPreferences

/**
 * Wraps the app's default preferences. The faces read them as `preferences`, `prefs` or `value`;
 * the kind number they pass is not used.
 */
class PrefsStore(val preferences: SharedPreferences) {
    constructor(preferences: SharedPreferences, @Suppress("UNUSED_PARAMETER") kind: Int) : this(preferences)

    val prefs: Any get() = preferences
    val value: Any get() = preferences

    fun getFlag(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getText(key: String, default: String): String? = preferences.getString(key, default)

    /** A number saved as a long, such as a timeout in seconds, read as an Int: the default comes first. */
    fun getLong(default: Int, key: String): Int = preferences.getLong(key, default.toLong()).toInt()
}
