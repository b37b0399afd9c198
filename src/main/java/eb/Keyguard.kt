/*
 * Queries KeyguardManager on every call and caches nothing, so each result reflects the moment it
 * is asked.
 */
package eb

import android.app.KeyguardManager
import android.content.Context

/** Whether the lock screen is showing. */
object Keyguard {
    fun isLocked(context: Context): Boolean =
        (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
}
