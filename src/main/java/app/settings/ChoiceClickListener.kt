/*
 * Handles a tap in a single-choice dialog by storing the picked option on the settings fragment
 * and echoing it into a label. The fragment is cast to DateStyleState, which holds both the
 * date-format pair and the font pair, so one listener class serves two dialogs that differ only by
 * screen. Each branch writes the option text and its index first, then builds the label from the
 * field it just wrote, so label and stored state agree.
 */
package app.settings

import android.content.DialogInterface
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat

/**
 * The context is kept as a PreferenceFragmentCompat and narrowed only at click time, so a fragment
 * of the wrong type fails on the first tap rather than at construction.
 */
class ChoiceClickListener(
    private val context: PreferenceFragmentCompat,
    private val textView: TextView,
    private val screen: Int,
) : DialogInterface.OnClickListener {
    /**
     * which is the position of the tapped row; values outside 0 to 13 on the date screen or 0 to
     * 20 on the font screen match no branch and leave state and label untouched. The dialog
     * argument is never read, so closing the dialog is left to whoever builds it.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (screen) {
            // Screen 0 sets the date format, and every other screen the font. A context other than a
            // DateStyleState throws ClassCastException.
            0 -> when (which) {
                // Rows 0 to 2 put the day first and differ only in separator: dot, dash, slash.
                0 -> {
                    (context as DateStyleState).apply {
                        // dateFormat holds the chosen format shown as a sample date, and dateIndex
                        // its index, which always equals which, so the pair stays in step with the
                        // dialog.
                        dateFormat = "16.11.2022"
                        dateIndex = 0
                        // The label wraps the value in parentheses and reads it back from
                        // dateFormat after the write above.
                        textView.text = "($dateFormat)"
                    }
                }
                1 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "16-11-2022"
                        dateIndex = 1
                        textView.text = "($dateFormat)"
                    }
                }
                2 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "16/11/2022"
                        dateIndex = 2
                        textView.text = "($dateFormat)"
                    }
                }
                // Rows 3 to 5 repeat the dot, dash and slash separators with the month first,
                // mirroring rows 0 to 2.
                3 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "11.16.2022"
                        dateIndex = 3
                        textView.text = "($dateFormat)"
                    }
                }
                4 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "11-16-2022"
                        dateIndex = 4
                        textView.text = "($dateFormat)"
                    }
                }
                5 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "11/16/2022"
                        dateIndex = 5
                        textView.text = "($dateFormat)"
                    }
                }
                // Rows 6 and 7 use the short month name, day-first then month-first; rows 8 and 9
                // do the same with the full month name.
                6 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "16 Nov, 2022"
                        dateIndex = 6
                        textView.text = "($dateFormat)"
                    }
                }
                7 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "Nov 16, 2022"
                        dateIndex = 7
                        textView.text = "($dateFormat)"
                    }
                }
                8 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "16 November, 2022"
                        dateIndex = 8
                        textView.text = "($dateFormat)"
                    }
                }
                9 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "November 16, 2022"
                        dateIndex = 9
                        textView.text = "($dateFormat)"
                    }
                }
                // Rows 10 to 13 add the weekday, short for 10 and 11 and full for 12 and 13, each
                // pair again day-first then month-first.
                10 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "Wed 16 November, 2022"
                        dateIndex = 10
                        textView.text = "($dateFormat)"
                    }
                }
                11 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "Wed November 16, 2022"
                        dateIndex = 11
                        textView.text = "($dateFormat)"
                    }
                }
                12 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "Wednesday 16 November, 2022"
                        dateIndex = 12
                        textView.text = "($dateFormat)"
                    }
                }
                // Row 13 is the last date option; because the stored index is simply which, the
                // row order here has to match the order of the list the dialog displays.
                13 -> {
                    (context as DateStyleState).apply {
                        dateFormat = "Wednesday November 16, 2022"
                        dateIndex = 13
                        textView.text = "($dateFormat)"
                    }
                }
            }
            else -> when (which) {
                // The font screen uses the same DateStyleState cast, so the fragment behind the
                // font dialog has to be that type too.
                0 -> {
                    (context as DateStyleState).apply {
                        // fontName holds a font name and checkedItem its index, which always equals
                        // which.
                        fontName = "advent_pro_medium"
                        checkedItem = 0
                        // The name is shown in parentheses, the same way the date label is.
                        textView.text = "($fontName)"
                    }
                }
                1 -> {
                    (context as DateStyleState).apply {
                        fontName = "akronim_regular"
                        checkedItem = 1
                        textView.text = "($fontName)"
                    }
                }
                2 -> {
                    (context as DateStyleState).apply {
                        // Names are stored as lowercase underscore identifiers rather than display
                        // names, so the label shows them in that raw form.
                        fontName = "bahnschrift"
                        checkedItem = 2
                        textView.text = "($fontName)"
                    }
                }
                3 -> {
                    (context as DateStyleState).apply {
                        // For example, which = 3 stores fontName digital_medium with checkedItem 3
                        // and sets the label to (digital_medium).
                        fontName = "digital_medium"
                        checkedItem = 3
                        textView.text = "($fontName)"
                    }
                }
                4 -> {
                    (context as DateStyleState).apply {
                        fontName = "ewert_regular"
                        checkedItem = 4
                        textView.text = "($fontName)"
                    }
                }
                5 -> {
                    (context as DateStyleState).apply {
                        fontName = "faster_one_regular"
                        checkedItem = 5
                        textView.text = "($fontName)"
                    }
                }
                6 -> {
                    (context as DateStyleState).apply {
                        fontName = "hanalei_regular"
                        checkedItem = 6
                        textView.text = "($fontName)"
                    }
                }
                7 -> {
                    (context as DateStyleState).apply {
                        fontName = "monoton_regular"
                        checkedItem = 7
                        textView.text = "($fontName)"
                    }
                }
                8 -> {
                    (context as DateStyleState).apply {
                        fontName = "ms_gothic"
                        checkedItem = 8
                        textView.text = "($fontName)"
                    }
                }
                9 -> {
                    (context as DateStyleState).apply {
                        fontName = "patrick_hand_regular"
                        checkedItem = 9
                        textView.text = "($fontName)"
                    }
                }
                // Rows 10 to 12 share one family prefix with light, medium and regular weights,
                // each weight on its own row and index.
                10 -> {
                    (context as DateStyleState).apply {
                        fontName = "product_sans_light"
                        checkedItem = 10
                        textView.text = "($fontName)"
                    }
                }
                11 -> {
                    (context as DateStyleState).apply {
                        fontName = "product_sans_medium"
                        checkedItem = 11
                        textView.text = "($fontName)"
                    }
                }
                12 -> {
                    (context as DateStyleState).apply {
                        fontName = "product_sans_regular"
                        checkedItem = 12
                        textView.text = "($fontName)"
                    }
                }
                13 -> {
                    (context as DateStyleState).apply {
                        fontName = "raleway_medium"
                        checkedItem = 13
                        textView.text = "($fontName)"
                    }
                }
                14 -> {
                    (context as DateStyleState).apply {
                        fontName = "raleway_regular"
                        checkedItem = 14
                        textView.text = "($fontName)"
                    }
                }
                // Rows 15 to 17 are light, medium and regular weights of another family, in the
                // same order as rows 10 to 12.
                15 -> {
                    (context as DateStyleState).apply {
                        fontName = "roboto_light"
                        checkedItem = 15
                        textView.text = "($fontName)"
                    }
                }
                // This row uses let instead of apply, so the fields are reached through it; the
                // effect is the same as in the other rows.
                16 -> {
                    (context as DateStyleState).let {
                        it.fontName = "roboto_medium"
                        it.checkedItem = 16
                        textView.text = "(${it.fontName})"
                    }
                }
                17 -> {
                    (context as DateStyleState).apply {
                        fontName = "roboto_regular"
                        checkedItem = 17
                        textView.text = "($fontName)"
                    }
                }
                // Rows 18 and 19 are the medium and regular weights of one family.
                18 -> {
                    (context as DateStyleState).apply {
                        fontName = "spartan_medium"
                        checkedItem = 18
                        textView.text = "($fontName)"
                    }
                }
                19 -> {
                    (context as DateStyleState).apply {
                        fontName = "spartan_regular"
                        checkedItem = 19
                        textView.text = "($fontName)"
                    }
                }
                // Row 20 is the last font option, so the font list holds 21 rows in this fixed
                // order.
                20 -> {
                    (context as DateStyleState).apply {
                        fontName = "vt323_regular"
                        checkedItem = 20
                        textView.text = "($fontName)"
                    }
                }
            }
        }
    }
}
