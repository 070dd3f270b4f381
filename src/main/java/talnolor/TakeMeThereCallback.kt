/*
 * Forwards a camera photo result. Any error code shows the same long toast, a taken bitmap is
 * turned into a drawable and handed to the dialog's image callback, and a null bitmap is ignored
 * without any message.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

internal class TakeMeThereCallback(
    private val callback: TakeMeThereDialog.ImageCallback,
    private val context: Context,
) : PhotoCallback {

    override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
        UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
    }

    override fun onPhotoTaken(bitmap: Bitmap?) {
        if (bitmap != null) {
            val image = GraphicUtils.toDrawable(bitmap, context)
            callback.setImage(image)
        }
    }
}
