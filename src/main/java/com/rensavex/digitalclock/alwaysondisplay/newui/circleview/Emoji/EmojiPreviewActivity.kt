/*
 * Sets up the preview screen for a chosen emoji dial and writes the preferences that EmojiFragment
 * reads when it is created. onCreate stores the dial index from the intent, zeroes the saved drag
 * offsets and sets the flag that makes the emoji layer draggable. A seek bar sets the window
 * brightness live. onStart restores its value, and onStop saves it along with the
 * forced-brightness flag.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji

import callbacks.BackPressHandler as ActivityBackHandler
import listeners.ClickListener as ClickHandler
import preview.PreviewCheckListener as CheckedChangeHandler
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

class EmojiPreviewActivity : AppCompatActivity() {
    
    /**
     * Last seek bar value. It is the fallback in onStart when nothing is saved, and the value that
     * onStop saves.
     */
    var brightness: Int = 50
    private var dialIndex: Int = 0
    private var counter = 0
    private lateinit var previewBox: CheckBox

    private lateinit var seekPrefs: SharedPreferences
    private lateinit var defaultPrefs: SharedPreferences
    private lateinit var brightnessBar: SeekBar
    private lateinit var analogPrefs: SharedPreferences


    val minbrightness= 1
    companion object {

        private const val FLAG_KEEP_SCREEN_ON = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_preview)
        previewBox = findViewById(R.id.ao_preview_box)

        onBackPressedDispatcher.addCallback(onBackPressed = ActivityBackHandler(this, 2))
        analogPrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)

        // With no "dial" extra, index 0 is stored. The fragment uses this index directly in the
        // Emojiview arrays.
        dialIndex = intent.getIntExtra("dial", 0)
        // Zeroes the saved offsets in the "emojii" file that EmojiFragment reads.
        val offsetPrefs = getSharedPreferences("emojii", Context.MODE_PRIVATE)
        val offsetEditor = offsetPrefs.edit()
        offsetEditor.putFloat("aFloat",0f)
        offsetEditor.putFloat("bFloat",0f)
        offsetEditor.apply()
        defaultPrefs = getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(this),
            Context.MODE_PRIVATE
        )
        // Makes EmojiFragment attach its touch listener every time, not only on the very first
        // creation.
        defaultPrefs.edit().putBoolean("abcd", true).apply()
        val sharedPreferences = this.getSharedPreferences("emoji", Context.MODE_PRIVATE)
        val emojiEditor = sharedPreferences.edit()
        emojiEditor.putInt("chkemojivalue",dialIndex)
        emojiEditor.apply()

        seekPrefs = getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(
                this
            ), Context.MODE_PRIVATE
        )

        brightnessBar = findViewById(R.id.ao_brightness_level)
        brightnessBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                brightness = progress
                val layoutParams = this@EmojiPreviewActivity.window.attributes
                // Window screenBrightness takes 0 to 1, so progress is divided by 255. Example:
                // 128 gives about 0.502.
                layoutParams.screenBrightness = progress / 255.0f
                this@EmojiPreviewActivity.window.attributes = layoutParams
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        findViewById<ImageView>(R.id.ao_preview_close_button).setOnClickListener(
            ClickHandler(
                this, 7
            )
        )

        previewBox.setOnCheckedChangeListener(CheckedChangeHandler(this))
    }

    override fun onStart() {
        super.onStart()
        // Setting the progress calls onProgressChanged only when the value differs from the
        // current one, which then applies it to the window and the brightness field.
        brightnessBar.progress = seekPrefs.getInt("ao_force_brightness_value", brightness)
    }

    override fun onStop() {
        super.onStop()
        // Each onStop turns forced brightness on and saves the current value through two separate
        // asynchronous edits.
        seekPrefs.edit().putBoolean("ao_force_brightness", true).apply()
        seekPrefs.edit()
            .putInt("ao_force_brightness_value", brightness)
            .apply()
    }
}
