/*
 * Keeps the always-on feature running. Each start posts a minimal-importance foreground
 * notification and registers the screen-off receiver once, and onDestroy unregisters it.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.rensavex.digitalclock.alwaysondisplay.services.newservice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * The always-on service: it runs in the foreground and, each time the screen turns off, opens the
 * lock-screen clock (OnLauchClock) with the face chosen in clocks_prefs.
 */
class ShowWatchService : Service() {

    /**
     * Screen-off broadcasts reach only receivers registered at runtime, so this receiver lives in
     * the running service rather than in the manifest. The clock opens in a new task because the
     * context here is not an activity.
     */
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startActivity(Intent(context, OnLauchClock::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
    private var registered = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.mipmap.ic_app)
            .setContentTitle(getString(R.string.always_on_running))
            .build()
        // applyClock starts this service with startForegroundService, which requires this call
        // soon after the start.
        startForeground(NOTIFICATION_ID, notification)
        // The flag stops a second registration on repeated starts, and onDestroy reads the same
        // flag so it never unregisters a receiver that was not registered.
        if (!registered) {
            registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
            registered = true
        }
        return START_STICKY
    }

    override fun onDestroy() {
        if (registered) unregisterReceiver(screenOffReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val CHANNEL = "always_on"
        const val NOTIFICATION_ID = 1
    }
}
