package app.settings

import android.content.DialogInterface
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat

/**
 * Applies a choice from a single-choice dialog to the hosting preference fragment and echoes it in
 * textView.
 */
class ChoiceClickListener(
    private val context: PreferenceFragmentCompat,
    private val textView: TextView,
    private val screen: Int,
) : DialogInterface.OnClickListener {
    /**
     * which is the item position, and a position with no branch leaves everything unchanged. The
     * dialog's item order must match these branches.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (screen) {
            // Screen 0 requires the context to be a DateFormatState, and every other screen
            // requires a DateStyleState. The wrong type throws ClassCastException.
            0 -> when (which) {
                0 -> {
                    (context as DateFormatState).apply {
                        // m holds the chosen format shown as a sample date, and n holds its index.
                        // n always equals which, so the pair stays in step with the dialog.
                        m = "16.11.2022"
                        n = 0
                        // textView shows the value in parentheses, for example (16.11.2022).
                        textView.text = "($m)"
                    }
                }
                1 -> {
                    (context as DateFormatState).apply {
                        m = "16-11-2022"
                        n = 1
                        textView.text = "($m)"
                    }
                }
                2 -> {
                    (context as DateFormatState).apply {
                        m = "16/11/2022"
                        n = 2
                        textView.text = "($m)"
                    }
                }
                3 -> {
                    (context as DateFormatState).apply {
                        // Positions 3 to 5 repeat 0 to 2 with the month before the day.
                        m = "11.16.2022"
                        n = 3
                        textView.text = "($m)"
                    }
                }
                4 -> {
                    (context as DateFormatState).apply {
                        m = "11-16-2022"
                        n = 4
                        textView.text = "($m)"
                    }
                }
                5 -> {
                    (context as DateFormatState).apply {
                        m = "11/16/2022"
                        n = 5
                        textView.text = "($m)"
                    }
                }
                6 -> {
                    (context as DateFormatState).apply {
                        // From position 6 the month is spelled out: abbreviated at 6 and 7, and in
                        // full at 8 and 9.
                        m = "16 Nov, 2022"
                        n = 6
                        textView.text = "($m)"
                    }
                }
                7 -> {
                    (context as DateFormatState).apply {
                        m = "Nov 16, 2022"
                        n = 7
                        textView.text = "($m)"
                    }
                }
                8 -> {
                    (context as DateFormatState).apply {
                        m = "16 November, 2022"
                        n = 8
                        textView.text = "($m)"
                    }
                }
                9 -> {
                    (context as DateFormatState).apply {
                        m = "November 16, 2022"
                        n = 9
                        textView.text = "($m)"
                    }
                }
                10 -> {
                    (context as DateFormatState).apply {
                        // Positions 10 to 13 add the weekday: abbreviated at 10 and 11, and in
                        // full at 12 and 13.
                        m = "Wed 16 November, 2022"
                        n = 10
                        textView.text = "($m)"
                    }
                }
                11 -> {
                    (context as DateFormatState).apply {
                        m = "Wed November 16, 2022"
                        n = 11
                        textView.text = "($m)"
                    }
                }
                12 -> {
                    (context as DateFormatState).apply {
                        m = "Wednesday 16 November, 2022"
                        n = 12
                        textView.text = "($m)"
                    }
                }
                13 -> {
                    (context as DateFormatState).apply {
                        m = "Wednesday November 16, 2022"
                        n = 13
                        textView.text = "($m)"
                    }
                }
            }
            else -> when (which) {
                0 -> {
                    (context as DateStyleState).apply {
                        // q holds a font name and r its index, which always equals which.
                        q = "advent_pro_medium"
                        r = 0
                        textView.text = "($q)"
                    }
                }
                1 -> {
                    (context as DateStyleState).apply {
                        q = "akronim_regular"
                        r = 1
                        textView.text = "($q)"
                    }
                }
                2 -> {
                    (context as DateStyleState).apply {
                        q = "bahnschrift"
                        r = 2
                        textView.text = "($q)"
                    }
                }
                3 -> {
                    (context as DateStyleState).apply {
                        q = "digital_medium"
                        r = 3
                        textView.text = "($q)"
                    }
                }
                4 -> {
                    (context as DateStyleState).apply {
                        q = "ewert_regular"
                        r = 4
                        textView.text = "($q)"
                    }
                }
                5 -> {
                    (context as DateStyleState).apply {
                        q = "faster_one_regular"
                        r = 5
                        textView.text = "($q)"
                    }
                }
                6 -> {
                    (context as DateStyleState).apply {
                        q = "hanalei_regular"
                        r = 6
                        textView.text = "($q)"
                    }
                }
                7 -> {
                    (context as DateStyleState).apply {
                        q = "monoton_regular"
                        r = 7
                        textView.text = "($q)"
                    }
                }
                8 -> {
                    (context as DateStyleState).apply {
                        q = "ms_gothic"
                        r = 8
                        textView.text = "($q)"
                    }
                }
                9 -> {
                    (context as DateStyleState).apply {
                        q = "patrick_hand_regular"
                        r = 9
                        textView.text = "($q)"
                    }
                }
                10 -> {
                    (context as DateStyleState).apply {
                        q = "product_sans_light"
                        r = 10
                        textView.text = "($q)"
                    }
                }
                11 -> {
                    (context as DateStyleState).apply {
                        q = "product_sans_medium"
                        r = 11
                        textView.text = "($q)"
                    }
                }
                12 -> {
                    (context as DateStyleState).apply {
                        q = "product_sans_regular"
                        r = 12
                        textView.text = "($q)"
                    }
                }
                13 -> {
                    (context as DateStyleState).apply {
                        q = "raleway_medium"
                        r = 13
                        textView.text = "($q)"
                    }
                }
                14 -> {
                    (context as DateStyleState).apply {
                        q = "raleway_regular"
                        r = 14
                        textView.text = "($q)"
                    }
                }
                15 -> {
                    (context as DateStyleState).apply {
                        q = "roboto_light"
                        r = 15
                        textView.text = "($q)"
                    }
                }
                16 -> {
                    (context as DateStyleState).let {
                        // let reaches the same fields through it, so this branch behaves like the
                        // others.
                        it.q = "roboto_medium"
                        it.r = 16
                        textView.text = "(${it.q})"
                    }
                }
                17 -> {
                    (context as DateStyleState).apply {
                        q = "roboto_regular"
                        r = 17
                        textView.text = "($q)"
                    }
                }
                18 -> {
                    (context as DateStyleState).apply {
                        q = "spartan_medium"
                        r = 18
                        textView.text = "($q)"
                    }
                }
                19 -> {
                    (context as DateStyleState).apply {
                        q = "spartan_regular"
                        r = 19
                        textView.text = "($q)"
                    }
                }
                20 -> {
                    (context as DateStyleState).apply {
                        q = "vt323_regular"
                        r = 20
                        textView.text = "($q)"
                    }
                }
            }
        }
    }
}
