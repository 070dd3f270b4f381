/*
 * Launches image capture with the photo written to the given Uri, and reports success from the
 * result code alone.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

/**
 * An [ActivityResultContract] to take a picture.
 */
class TakePictureContract : ActivityResultContract<Uri, Boolean>() {

    override fun createIntent(context: Context, input: Uri): Intent =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)

    /**
     * With no synchronous result, the camera activity is always launched.
     */
    override fun getSynchronousResult(context: Context, input: Uri): ActivityResultContract.SynchronousResult<Boolean>? = null

    /**
     * The returned intent is ignored; any code other than RESULT_OK gives false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
