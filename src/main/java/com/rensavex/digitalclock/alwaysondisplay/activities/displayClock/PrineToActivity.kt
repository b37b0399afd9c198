package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.rensavex.digitalclock.alwaysondisplay.R
import listeners.applyClock

/** The edge clock's preview (PrineToFragment); apply makes it the lock-screen clock's "edge_1". */
class PrineToActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prineto)
        findViewById<ImageView>(R.id.edgeApply).setOnClickListener { applyClock(this, "edge_1", null) }
        findViewById<ImageView>(R.id.edgeBack).setOnClickListener { finish() }
    }
}
