/*
 * Feeds the neon thumbnails to the picker. neonColors and neonThumbs are parallel, so thumbnail i
 * previews colour i, which becomes the "dial" saved as chkneonvalue.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon

import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.FacePickerActivity

/** The neon colours of the neon face; Select previews the one at the centre. */
class Neonview : FacePickerActivity(neonThumbs, NeonPreviewActivity::class.java) {
    companion object {
        val neonColors = arrayOf(R.color.neon_pink, R.color.neon_blue, R.color.neon_green, R.color.neon_yellow)
        val neonThumbs = arrayOf(
            R.drawable.neon_thumb_1, R.drawable.neon_thumb_2, R.drawable.neon_thumb_3, R.drawable.neon_thumb_4
        )
    }
}
