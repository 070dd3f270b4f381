/*
 * Ends the cropper activity once cropping completes, reporting either a cancelled result or an OK
 * result carrying the cropped image's content Uri.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import com.canhub.cropper.CropImageView
import de.talnolor.ui.TalnolorImageCropperActivity

class CropResultListener(val activity: TalnolorImageCropperActivity) : CropImageView.OnCropImageCompleteListener {
    override fun onCropImageComplete(
        cropImageView: CropImageView,
        result: CropImageView.CropResult
    ) {
        // Any crop error is reported as a plain cancel, without error details.
        if (result.error != null) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
        else {
            activity.setResult(Activity.RESULT_OK, Intent().setData(result.uriContent))
            activity.finish()
        }
    }
}
