/*
 * Always applies the same app theme. Only when dark_mode is on does it also set a recents entry;
 * with no saved setting, dark_mode counts as false.
 */
package settings

import android.app.Activity
import android.app.ActivityManager
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * Sets the app's theme on a screen, before its layout is inflated; in dark mode its recents entry
 * also gets the app's name, icon and black.
 */
fun applySettings(activity: Activity) {
    activity.setTheme(R.style.Base_Theme_Digitalclock)
    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dark_mode", false)) {
        val icon = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_app)
        val color = ContextCompat.getColor(activity, android.R.color.black)
        // The colour is opaque black, passed as the entry's primary colour.
        activity.setTaskDescription(ActivityManager.TaskDescription(activity.getString(R.string.app_name), icon, color))
    }
}
