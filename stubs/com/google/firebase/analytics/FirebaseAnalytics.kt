/*
 * Stand-in for Firebase Analytics, which is not published where this build can fetch it. It has
 * only the calls the app makes: each event is written to the log instead of being sent.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    companion object {
        private val analytics by lazy { FirebaseAnalytics() }

        /**
         * Ignores the context, whereas the real getInstance builds its instance from it.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): FirebaseAnalytics = analytics
    }
}
