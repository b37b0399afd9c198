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
}
