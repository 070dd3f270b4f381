package talnolor

import android.graphics.drawable.Drawable

/** The take-me-there dialog: its image is set by an [ImageCallback]. */
class TakeMeThereDialog {
    fun interface ImageCallback {
        fun setImage(image: Drawable)
    }
}
