package talnolor

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes the bytes of an image (as ByteProcessor hands them in) into a bitmap; null when they hold no image. */
class DecodeTask(private val bytes: ByteArray) {
    fun run(): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
