/*
 * Serves two callback roles, and owner and callback mean different things in each. For a
 * permission answer they are an image cropper and a photo callback. For a last-location answer
 * they are a position resolver and a boolean ref handed on to delivery.
 */
package talnolor

import android.net.Uri
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.PositionResolver
import de.talnolor.utils.ImageCropper
import de.talnolor.utils.PhotoCallback
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class PermissionAndLocationCallback(
    val owner: Any,
    val callback: Any
) : LocationService.LastLocationCallback, PermissionAnswerCallback {

    override fun onPermissionResult(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        if ((result as Map<String, Any?>)["android.permission.CAMERA"] != false) {
            val cropper = owner as ImageCropper
            val launcher = cropper.takePictureLauncher
            val value = cropper.cameraTempFileLazy.value as Uri
            launcher.launch(value, null)
        } else {
            val code = PhotoCallback.ErrorCode.CAMERA_PERMISSION_MISSING
            (callback as PhotoCallback).onPhotoError(code)
        }
    }

    override fun set(positioning: GeoPositioning?) {
        val resolver = owner as PositionResolver
        val found = callback as Ref.BooleanRef

        // With a position and no cancellation, delivery runs as a coroutine on the application
        // scope, and its job is stored on the resolver.
        if (positioning != null && !resolver.cancelled) {
            resolver.job = ApplicationScope.launch(block = PositionResolver.DeliverPositionTask(resolver, positioning, found))
        } else {
            // Without a position, a new location request is made, but only after re-checking
            // cancelled while holding the resolver's monitor.
            synchronized(resolver) {
                if (!resolver.cancelled) {
                    resolver.locationService.requestLocation(resolver.locationCallback)
                }
            }
        }
    }
}
