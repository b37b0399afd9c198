/*
 * Previews the analog dial chosen by the "dial" extra and sets up the state DragAndZoom reads. It
 * stores the dial index as "chkvalue" in the "abcd" preferences, resets the saved clock position
 * in "analogg" to zero and sets the default-preferences flag "abcd" so the clock can be dragged. A
 * seek bar drives the window brightness. The value is restored in onStart and saved with a force
 * flag in onStop. Back presses, the dial button and the preview checkbox are handed to separate
 * handler classes.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog

import prefs.PrefsUtil
import callbacks.BackPressHandler
import listeners.ClickListener as ClickListenerAdapter
import preview.PreviewCheckListener
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import android.preference.PreferenceManager
import androidx.activity.addCallback
import com.rensavex.digitalclock.alwaysondisplay.R

class NewPreviewClockActivity : AppCompatActivity() {
    var dialSelection = 0
    private var dialIndex = 0
    private val defaultMode = 1
    /**
     * A 0–255 value applied as a window fraction. The default 50 gives about 0.196.
     */
    var brightness = 50
    private lateinit var appPrefs: SharedPreferences
    private lateinit var previewCheckBox: CheckBox
    lateinit var defaultPrefs: SharedPreferences
    private lateinit var brightnessSeekBar : SeekBar
    private lateinit var seekPrefs: SharedPreferences





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_preview_clock)
        previewCheckBox = findViewById(R.id.previewCheckbox)
        onBackPressedDispatcher.addCallback(onBackPressed = BackPressHandler(this, 1))
        // appPrefs, defaultPrefs and seekPrefs all open the same default preferences file by name.
        appPrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)
        val intent = intent
        // With no extra, dial 0 is used. The index must be valid for DragAndZoom's image arrays.
        dialIndex = intent.getIntExtra("dial", DEFAULT_DIAL)
        val sharedPreferences2 = getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor2 = sharedPreferences2.edit()
        // Zero coordinates make DragAndZoom leave the clock at its layout position. The saved
        // scale, pivot and corner are not reset.
        editor2.putFloat("aFloat", 0f)
        editor2.putFloat("bFloat", 0f)
        editor2.commit()
        defaultPrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)
        // Setting "abcd" lets DragAndZoom attach its touch listener. The dial index is then
        // committed where DragAndZoom reads it.
        PrefsUtil.putBoolean(defaultPrefs, "abcd", true)
        (getSharedPreferences("abcd", Context.MODE_PRIVATE).edit())
            .putInt("chkvalue", dialIndex)
            .commit()

        //  Seek Bar
        seekPrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)


        brightnessSeekBar = findViewById(R.id.seekBar)
        brightnessSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                brightness = progress
                val layoutParams = window.attributes
                // Dividing by 255 maps the bar to the window's 0–1 brightness range, so 255 means
                // full brightness.
                layoutParams.screenBrightness = brightness / 255.0f
                window.attributes = layoutParams
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        val updateDial = findViewById<ImageView>(R.id.updateDial)
        updateDial.setOnClickListener(ClickListenerAdapter(this, 7))
        previewCheckBox.setOnCheckedChangeListener(PreviewCheckListener(this))

    }

    public override fun onStart() {
        super.onStart()
        // Falls back to the current brightness when nothing is saved. A changed progress runs
        // onProgressChanged, which applies it to the window.
        brightnessSeekBar.progress =
            seekPrefs.getInt("ao_force_brightness_value", brightness)
    }

    public override fun onStop() {
        super.onStop()
        // Records that brightness is forced and its last value. The value is written
        // asynchronously with apply.
        PrefsUtil.putBoolean(seekPrefs, "ao_force_brightness", true)
        seekPrefs.edit().putInt("ao_force_brightness_value", brightness).apply()
    }

    companion object {
        const val DEFAULT_DIAL = 0
    }
}
