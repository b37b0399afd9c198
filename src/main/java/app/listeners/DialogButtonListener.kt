package app.listeners

import android.content.DialogInterface

/** Cancel in a dialog: closes it. The kind number is not used. */
class DialogButtonListener(@Suppress("UNUSED_PARAMETER") kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
