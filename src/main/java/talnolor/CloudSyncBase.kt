/*
 * Starts a background cloud read for the stored user token and sends the result to a
 * CloudMergeCallback built from this instance, the caller's callback, listener, object and
 * conflict strategy. Subclasses supply parseList to turn a string into a list.
 */
package talnolor

import de.talnolor.utils.merger.ConflictResolutionStrategy

abstract class CloudSyncBase<T>(val defaultCallback: SyncSource.Listener) {

    var syncKey: String? = null

    abstract fun parseList(str: String): ArrayList<*>?

    fun syncCloudData(obj: Any?, callback: Callback<T>, listener: SyncSource.Listener, strategy: ConflictResolutionStrategy) {
        // When cloud storage is disabled, the call returns without invoking either the callback or
        // the listener.
        if (!CloudStorage.isEnabled()) {
            return
        }
        try {
            val mergeCallback = CloudMergeCallback(this, callback, listener, obj, strategy)
            if (!CloudStorage.initialized) {
                // Thrown here so the catch below reports it to callback.onError as a
                // CLOUD_READ_ERROR rather than letting it escape.
                throw CloudNotInitializedException()
            }
            val userToken = if (CloudStorage.isEnabled()) {
                CloudStorage.map.getString("cloud.userToken")
            } else {
                null
            }
            // A null or empty token ends the call silently; only a non-empty token starts a new
            // thread running CloudReadTask.
            if (userToken != null && userToken.length != 0) {
                Thread(CloudReadTask(userToken, mergeCallback)).start()
            }
        } catch (e: CloudNotInitializedException) {
            callback.onError(SyncError(SyncError.Type.CLOUD_READ_ERROR, e.message, null))
        }
    }

    interface Callback<T> {
        fun onError(error: SyncError)

        fun onSuccess(obj: T)
    }
}
