/*
 * Tests TalnolorImageCropperActivity's handling of the crop result. The tests start the screen the
 * way the cropper library expects, then call the completion listener it set on its CropImageView
 * with a result carrying a URI or an error. They check the result code, the returned data and that
 * the activity finishes.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import de.talnolor.ui.TalnolorImageCropperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CropResultListenerTest {

    /**
     * The options travel inside a bundle extra, and the activity is set up with it so it finds its
     * CropImageView.
     */
    private fun cropper(): Pair<TalnolorImageCropperActivity, CropImageView> {
        val extras = Bundle().apply { putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, CropImageOptions()) }
        val intent = Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, extras)
        val activity = Robolectric.buildActivity(TalnolorImageCropperActivity::class.java, intent).setup().get()
        return activity to activity.findViewById<CropImageView>(com.canhub.cropper.R.id.cropImageView)!!
    }

    /** The listener that the cropper screen set on its view, as the view calls it when cropping ends. */
    private fun complete(view: CropImageView, result: CropImageView.CropResult) {
        // Reads the private listener field by reflection, so this depends on the view keeping that
        // field name.
        val field = CropImageView::class.java.getDeclaredField("mOnCropImageCompleteListener").apply { isAccessible = true }
        (field.get(view) as CropImageView.OnCropImageCompleteListener).onCropImageComplete(view, result)
    }

    /**
     * Only the URI and the error vary; the other fields stay empty or fixed.
     */
    private fun result(uri: Uri?, error: Exception?) =
        CropImageView.CropResult(null, null, null, uri, error, floatArrayOf(), null, null, 0, 1)

    /** shell-15: the cropper screen returns the cropped image's URI with RESULT_OK. */
    @Test
    fun croppedImageIsReturnedWithOk() {
        val (activity, view) = cropper()
        val cropped = Uri.parse("file:///cache/cropped.jpg")
        complete(view, result(cropped, null))
        // A result without an error returns RESULT_OK with the URI as the intent data.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(cropped, shadowOf(activity).resultIntent.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cropErrorCancels() {
        val (activity, view) = cropper()
        complete(view, result(null, IllegalStateException("decode failed")))
        // With an error the activity still finishes, but with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
