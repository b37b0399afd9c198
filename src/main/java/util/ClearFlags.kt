/*
 * Both keys are reset in one editor, and apply saves them in the background instead of blocking
 * the way commit does.
 */
package util

import android.app.Activity
import androidx.preference.PreferenceManager

/** Forgets which panel of the look screen was open ("flag", "flag2"), so it opens with neither. */
fun clearFlags(activity: Activity) {
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("flag", 0).putInt("flag2", 0).apply()
}
