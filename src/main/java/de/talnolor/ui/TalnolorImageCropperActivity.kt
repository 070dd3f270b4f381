package de.talnolor.ui

import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import talnolor.CropResultListener

/**
 * The cropper screen, started for a result: CropResultListener returns the cropped image's URI with
 * RESULT_OK, or RESULT_CANCELED when cropping failed.
 */
class TalnolorImageCropperActivity : CropImageActivity() {

    private var cropView: CropImageView? = null

    override fun setCropImageView(cropImageView: CropImageView) {
        super.setCropImageView(cropImageView)
        cropView = cropImageView
    }

    override fun onStart() {
        super.onStart()
        cropView?.setOnCropImageCompleteListener(CropResultListener(this))
    }
}
