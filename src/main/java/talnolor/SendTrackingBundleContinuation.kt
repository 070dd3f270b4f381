/*
 * Suspending block that ignores its coroutine scope and has controller send the request's payload
 * through the given tracking-bundle endpoint.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope

class SendTrackingBundleContinuation(
    val controller: ControllerImpl,
    val endpoint: Endpoint<BackendRequest, BackendResponse.TrackingBundle>,
    val request: TrackingBundleRequest,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.sendTrackingBundle(endpoint, request.payload)
    }
}
