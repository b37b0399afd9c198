/*
 * Returns the same editor so that more puts can chain. Nothing is stored until the caller applies
 * or commits it.
 */
package helpers

import android.content.SharedPreferences

/**
 * Stages a float and a string on an editor in one call, e.g. the pinch scale under "aScale" and its
 * anchor corner under "bScalea". The caller commits the editor.
 */
object PrefsEditorHelper {
    fun putFloatAndString(
        editor: SharedPreferences.Editor, floatKey: String, value: Float, stringKey: String, text: String
    ): SharedPreferences.Editor = editor.putFloat(floatKey, value).putString(stringKey, text)
}
