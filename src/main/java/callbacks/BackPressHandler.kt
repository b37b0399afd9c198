package callbacks

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/** Back on a preview screen closes it (the emoji and analog previews; kind tells them apart). */
class BackPressHandler(private val activity: AppCompatActivity, @Suppress("UNUSED_PARAMETER") kind: Int) :
    (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) = activity.finish()
}
