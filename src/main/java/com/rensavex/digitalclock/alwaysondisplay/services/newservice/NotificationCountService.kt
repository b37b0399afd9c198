/*
 * Broadcasts the count of active notifications on each of three listener callbacks, all through
 * sendCount, so a receiver always gets the full current count rather than a change.
 */
package com.rensavex.digitalclock.alwaysondisplay.services.newservice

import android.content.Intent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * The app's notification listener: it tells the lock-screen clock (OnLauchClock) how many
 * notifications are active, in "com.example.clock.NOTIFICATIONS" with "count", when it connects
 * and whenever a notification is posted or removed.
 */
class NotificationCountService : NotificationListenerService() {

    override fun onListenerConnected() = sendCount()

    override fun onNotificationPosted(sbn: StatusBarNotification?) = sendCount()

    override fun onNotificationRemoved(sbn: StatusBarNotification?) = sendCount()

    private fun sendCount() {
        // A null list is sent as 0.
        val count = activeNotifications?.size ?: 0
        sendBroadcast(Intent("com.example.clock.NOTIFICATIONS").putExtra("count", count))
    }
}
