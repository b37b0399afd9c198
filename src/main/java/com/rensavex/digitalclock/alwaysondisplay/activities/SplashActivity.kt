package com.rensavex.digitalclock.alwaysondisplay.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.clock.ui.ClockUpdateTask
import com.rensavex.digitalclock.alwaysondisplay.R
import java.util.Timer

/** The launcher: the hour over the minutes, ticking, then the main menu. */
class SplashActivity : AppCompatActivity() {
    var time12Hrs: String? = null
    /** The minutes (the name is the first version's). */
    var sec12Hrs: String? = null
    lateinit var text1: TextView
    lateinit var text2: TextView
    private val timer = Timer()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        text1 = findViewById(R.id.text1)
        text2 = findViewById(R.id.text2)
        timer.scheduleAtFixedRate(ClockUpdateTask(this), 0, 1000)
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, SHOW_MILLIS)
    }

    override fun onDestroy() {
        timer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val SHOW_MILLIS = 2000L
    }
}
