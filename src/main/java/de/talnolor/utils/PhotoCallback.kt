package de.talnolor.utils

import android.graphics.Bitmap

/** Hears how taking a photo ended: the photo, or why there is none. */
interface PhotoCallback {
    enum class ErrorCode { CAMERA_PERMISSION_MISSING }

    fun onPhotoError(errorCode: ErrorCode)

    fun onPhotoTaken(bitmap: Bitmap?)
}
