package talnolor

/**
 * Hears the answer to a request of permissions: the map of each permission to whether it was granted
 * (PermissionAndLocationCallback's role; ConnectionDetailsFragment's listener is PermissionResultCallback).
 */
interface PermissionAnswerCallback {
    fun onPermissionResult(result: Any?)
}
