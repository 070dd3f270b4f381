package de.talnolor.utils

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import talnolor.TakePictureContract
import java.io.File

/** Takes a photo with the camera app into a file of the cache ([cameraTempFileLazy]) and hands it to [callback]. */
class ImageCropper(fragment: Fragment, callback: PhotoCallback) {

    /** Where the camera app writes the photo: a content Uri of the cache's camera folder (res/xml/haf_camera_paths). */
    val cameraTempFileLazy: Lazy<Uri> = lazy {
        val context = fragment.requireContext()
        val file = File(File(context.cacheDir, "camera").apply { mkdirs() }, "photo.jpg")
        FileProvider.getUriForFile(context, context.packageName + ".camera", file)
    }

    /** Starts the camera app; a photo taken is read from [cameraTempFileLazy]. */
    val takePictureLauncher: ActivityResultLauncher<Uri> = fragment.registerForActivityResult(TakePictureContract()) { taken ->
        if (taken) callback.onPhotoTaken(fragment.requireContext().contentResolver.openInputStream(cameraTempFileLazy.value)?.use(BitmapFactory::decodeStream))
    }
}
