package app.language

import java.util.Locale

/** The languages the app offers, as language tags, and how they are named. */
object LanguageUtils {
    val languageCodes = listOf("en", "de", "es", "fr", "hi", "it", "ja", "ko", "pt", "ru", "tr", "zh")

    fun localeFromCode(code: String): Locale = Locale.forLanguageTag(code)

    /** The language's name in the given locale, capitalised, e.g. ("de", "en") gives "German". */
    fun displayName(locale: Locale, inLocale: Locale): String =
        locale.getDisplayName(inLocale).replaceFirstChar { it.titlecase(inLocale) }
}
