/*
 * Stores the row picked in one of three list dialogs, chosen by kind. Kind 0 maps Yes, No and
 * Automatic in a BelveTecActivity to the "smart" and "auto" flags in
 * BelveTecActivity.preferences(). Kind 1 keeps a plain index in an IntRef and echoes the item in a
 * TextView. Other kinds treat a NewPreviewClockActivity the way ChoiceClickListener treats the
 * digit preview. Labels are compared with localized resource strings, so items must hold those
 * same texts.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.NewPreviewClockActivity
import java.io.Serializable
import kotlin.jvm.internal.Ref
import prefs.PrefsUtil

/** Stores the item picked in a list dialog. */
class OptionClickListener(
    private val owner: Any,
    private val data: Any,
    private val checkedRef: Serializable,
    private val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * Kind 0: owner is a BelveTecActivity, data the row labels, checkedRef a BooleanRef. Kind 1:
     * owner is an IntRef, data a TextView, checkedRef the item list. Other kinds use a
     * NewPreviewClockActivity with the same layout as kind 0.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        when (kind) {
            0 -> { // BelveTecActivity
                val a = owner as BelveTecActivity
                val items = data as Array<String>
                val ref = checkedRef as Ref.BooleanRef
                // selectedIndex is set before the label checks, so an unrecognized row is still
                // remembered.
                a.selectedIndex = which
                val i = items[which]
                // Yes gives smart true and auto false, No gives both false, and Automatic gives
                // auto true and smart false; only Yes sets the ref to true.
                if (i == a.getString(R.string.Yes)) {
                    ref.element = true
                    // Each flag is written with its own edit and apply, not as one combined edit.
                    BelveTecActivity.preferences().edit().putBoolean("smart", true).apply()
                    BelveTecActivity.preferences().edit().putBoolean("auto", false).apply()
                } else if (i == a.getString(R.string.No)) {
                    ref.element = false
                    BelveTecActivity.preferences().edit().putBoolean("smart", false).apply()
                    BelveTecActivity.preferences().edit().putBoolean("auto", false).apply()
                } else if (i == a.getString(R.string.Automatic)) {
                    ref.element = false
                    BelveTecActivity.preferences().edit().putBoolean("auto", true).apply()
                    BelveTecActivity.preferences().edit().putBoolean("smart", false).apply()
                } else {
                    // A label matching none of the three leaves both flags unchanged.
                    ref.element = false
                }
            }
            1 -> { // selection index shown in a TextView
                val d = owner as Ref.IntRef
                // In this branch checkedRef carries the item list and data carries the TextView.
                val items = checkedRef as ArrayList<*>
                // With items ["a", "b", "c"] and which 2, the IntRef holds 2 and the view shows
                // "(c)".
                d.element = which
                (data as TextView).text = "(" + items[which].toString() + ")"
            }
            else -> { // NewPreviewClockActivity
                val a = owner as NewPreviewClockActivity
                val items = data as Array<String>
                val ref = checkedRef as Ref.BooleanRef
                // This branch stores the row in dialSelection rather than selectedIndex.
                a.dialSelection = which
                val i = items[which]
                if (i == a.getString(R.string.Yes)) {
                    ref.element = true
                    PrefsUtil.putBoolean(a.defaultPrefs, "abcd", true)
                } else if (i == a.getString(R.string.No)) {
                    // As in ChoiceClickListener, No also sets the ref to true and stores false
                    // under "abcd".
                    ref.element = true
                    PrefsUtil.putBoolean(a.defaultPrefs, "abcd", false)
                } else {
                    ref.element = false
                }
            }
        }
    }
}
