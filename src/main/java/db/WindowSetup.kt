/*
 * Below Android 8.1 it does nothing, since both calls exist only from that level.
 */
package db

import android.app.Activity
import android.os.Build

/** Lets the activity show over the lock screen and turn the screen on (Android 8.1 and later). */
@Suppress("FunctionName")
fun WindowSetup(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
    }
}
