package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.settings.EdgeDateStyleState
import com.rensavex.digitalclock.alwaysondisplay.R
import listeners.applyClock

/**
 * The edge clock's preview (PrineToFragment); apply makes it the lock-screen clock's "edge_1", and
 * settings opens its date style.
 */
class PrineToActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prineto)
        findViewById<ImageView>(R.id.edgeApply).setOnClickListener { applyClock(this, "edge_1", null) }
        findViewById<ImageView>(R.id.edgeBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.edgeSettings).setOnClickListener {
            startActivity(Intent(this, EdgeDateStyleState::class.java))
        }
    }
}
