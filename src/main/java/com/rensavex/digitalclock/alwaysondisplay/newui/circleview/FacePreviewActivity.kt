/*
 * Runs the shared preview screen that a subclass configures with its layout, its face fragment,
 * its preview-box listener and its pair of question listeners. onCreate resets the saved drag
 * position and adds the face once. It then wires the brightness bar to the window and to
 * brightness, and loads the last forced brightness into the bar. Apply builds a fresh answer flag
 * on every click, so the row listener and the apply listener share it and an earlier dialog's
 * answer never carries over.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R
import kotlin.jvm.internal.Ref
import listeners.askQuestion

/**
 * The preview of a digital or neon face before it is applied: the face, a brightness bar that
 * sets the window's brightness, a preview box that hides the controls, and apply, which first asks
 * whether the face may be dragged.
 */
abstract class FacePreviewActivity(private val layout: Int) : AppCompatActivity() {
    /**
     * Follows the bar's progress. 50 is the fallback when no forced brightness has been saved.
     */
    var brightness = 50
    var selectedIndex = -1
    lateinit var seekPrefs: SharedPreferences
    lateinit var defaultPrefs: SharedPreferences
    lateinit var seekBar: SeekBar

    /** The face shown, as the lock-screen clock will show it. */
    abstract fun face(): Fragment

    /** Hides the controls while the preview box is checked. */
    abstract fun previewToggle(): CompoundButton.OnCheckedChangeListener

    /** The drag question's row listener and the apply that follows it. */
    abstract fun questionListeners(items: Array<String>, answered: Ref.BooleanRef): Pair<DialogInterface.OnClickListener, DialogInterface.OnClickListener>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        seekPrefs = defaultPrefs
        // A new face starts where its layout puts it.
        getSharedPreferences("analogg", Context.MODE_PRIVATE).edit().putFloat("aFloat", 0f).putFloat("bFloat", 0f).apply()
        if (savedInstanceState == null) {
            // After a recreation the fragment manager restores the face by itself, so adding it
            // again would stack a second copy.
            supportFragmentManager.beginTransaction().replace(R.id.preview_face, face()).commit()
        }
        val level = findViewById<TextView>(R.id.brightnesslevel)
        seekBar = findViewById(R.id.seekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                brightness = progress
                level.text = progress.toString()
                // Window brightness runs 0..1, so progress 128 gives about 0.5 and 255 gives full
                // brightness. The attributes are set back on the window because that call is what
                // applies the change.
                window.attributes = window.attributes.apply { screenBrightness = progress / 255.0f }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // The listener is set first, so when this saved value differs from the current progress,
        // the label, brightness and the window follow it at once.
        seekBar.progress = seekPrefs.getInt("ao_force_brightness_value", brightness)
        findViewById<CheckBox>(R.id.previewCheckbox).setOnCheckedChangeListener(previewToggle())
        findViewById<ImageView>(R.id.actionBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.previewApply).setOnClickListener {
            val items = arrayOf(getString(R.string.Yes), getString(R.string.No))
            val (choice, apply) = questionListeners(items, Ref.BooleanRef())
            askQuestion(this, items, choice, apply)
        }
    }
}
