/*
 * Stand-in for the PremiumHelper SDK (com.zipoapps.premiumhelper), which serves this app's ads,
 * rating dialog and billing and is not published where this build can fetch it. It has only the
 * calls the app makes, under readable names. It answers as for a user who has not paid, and shows
 * no ad, rating dialog or offer.
 */
package com.zipoapps.premiumhelper

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PremiumHelper private constructor() {

    /** Raised by the app just before it launches a happy moment; the happy moment lowers it. */
    class Controller {
        var pending = false
    }

    val controller = Controller()

    /** Called right after the app opens a system settings page; this stand-in shows no start ad to skip. */
    fun ignoreNextAppStart() {}

    /** Back on the main screen: no rating dialog or exit ad is shown here, so the screen may close. */
    @Suppress("UNUSED_PARAMETER")
    fun onMainActivityBackPressed(activity: Activity): Boolean = true

    companion object {
        private val helper by lazy { PremiumHelper() }

        @JvmStatic
        fun getInstance(): PremiumHelper = helper
    }
}

/**
 * The "happy moment" the app launches after the user applies a clock: waits the delay, then would
 * show a rating dialog or an ad. This stand-in shows nothing and lowers the pending flag.
 */
@Suppress("UNUSED_PARAMETER")
fun happyMoment(
    delayMillis: Int, helper: PremiumHelper, activity: Activity, theme: Int, callback: (() -> Unit)?, unused: Any?
): suspend CoroutineScope.() -> Unit = {
    delay(delayMillis.toLong())
    helper.controller.pending = false
    callback?.invoke()
}
