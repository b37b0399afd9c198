package com.rensavex.digitalclock.alwaysondisplay.receivers

import android.app.admin.DeviceAdminReceiver

/** The app's device admin: it lets the lock-screen clock lock the device (force-lock policy). */
class AdminReceiver : DeviceAdminReceiver()
