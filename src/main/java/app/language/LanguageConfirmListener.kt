package app.language

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

/**
 * OK in the language picker: saves the picked language's code to "Languages"/"languageCode" and
 * switches the app to it. With no row picked nothing changes. The kind number is not used.
 */
class LanguageConfirmListener(
    private val selected: Ref.IntRef,
    private val activity: FragmentActivity,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val code = LanguageUtils.languageCodes.getOrNull(selected.element) ?: return
        activity.getSharedPreferences("Languages", 0).edit().putString("languageCode", code).apply()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code))
    }
}
