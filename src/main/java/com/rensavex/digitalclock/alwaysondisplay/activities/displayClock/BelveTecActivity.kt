package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.content.Intent
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.clock.ui.BackPressCallback
import app.listeners.ConfirmClickListener
import app.listeners.OptionClickListener
import app.listeners.PagerPageListener
import belvetec.BelveTecFragment
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.ScreenSaverSettingsActivity
import kotlin.jvm.internal.Ref
import listeners.askQuestion

/**
 * The smart clock picker: its faces in pages (the lock-screen clock has one, "ss_1"), with arrows.
 * Apply first asks whether the clock may be dragged or should move on its own; settings opens its
 * date style and font.
 */
class BelveTecActivity : AppCompatActivity() {
    /** The page shown, counted from 1. */
    var fragPosition = 1
    var selectedIndex = -1
    lateinit var viewPager: ViewPager
    var nextArrow: ImageView? = null
    var prevArrow: ImageView? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context

        /** The app's default preferences, where the smart clock's "smart" and "auto" live. */
        fun preferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = applicationContext
        setContentView(R.layout.activity_belvetec)
        viewPager = findViewById(R.id.smartPager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 1
            override fun getItem(position: Int) = BelveTecFragment()
        }
        nextArrow = findViewById(R.id.nextArrow)
        prevArrow = findViewById(R.id.prevArrow)
        nextArrow!!.setOnClickListener { viewPager.currentItem += 1 }
        prevArrow!!.setOnClickListener { viewPager.currentItem -= 1 }
        val pages = PagerPageListener(this)
        viewPager.addOnPageChangeListener(pages)
        pages.onPageSelected(viewPager.currentItem)
        findViewById<ImageView>(R.id.smartApply).setOnClickListener {
            val items = arrayOf(getString(R.string.Yes), getString(R.string.No), getString(R.string.Automatic))
            val answered = Ref.BooleanRef()
            askQuestion(this, items, OptionClickListener(this, items, answered, 0), ConfirmClickListener(this, 0))
        }
        findViewById<ImageView>(R.id.smartSettings).setOnClickListener {
            startActivity(Intent(this, ScreenSaverSettingsActivity::class.java))
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this, 1))
    }
}
