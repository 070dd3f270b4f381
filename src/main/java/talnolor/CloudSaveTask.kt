/*
 * Uploads a profile string to the cloud service under the fixed key hfsMobilityProfiles and
 * reports the outcome to a callback. run holds the service's monitor while it checks the input,
 * computes an MD5 checksum, and prepares and executes the request. Every failure path on the way
 * yields status 100. After the lock is released, status 0 copies the callback's pending value into
 * its store and reports NONE. Any other code reports CLOUD_WRITE_ERROR with the code as text.
 */
package talnolor

import android.text.TextUtils
import de.talnolor.cloud.model.CloudRequest
import de.talnolor.cloud.model.DataSaveRequestData
import de.talnolor.utils.EncryptionUtils

class CloudSaveTask(
    @JvmField val token: String,
    @JvmField val profileData: String?,
    @JvmField val callback: CloudSaveCallback,
) : Runnable {
    override fun run() {
        val service = CloudProfileSync.service
        synchronized(service) {
            if (TextUtils.isEmpty(token) ||
                TextUtils.isEmpty("hfsMobilityProfiles") ||
                profileData == null
            ) {
                return@synchronized StatusResponse(100)
            }
            val checksum: String
            try {
                // The checksum input joins prefix, token and key with '#'. For example, prefix P
                // and token T give md5 of "P#T#hfsMobilityProfiles".
                checksum = EncryptionUtils.md5(service.checksumPrefix + "#" + token + "#" + "hfsMobilityProfiles")
            } catch (e: Exception) {
                return@synchronized StatusResponse(100)
            }
            try {
                val data = DataSaveRequestData(token, "hfsMobilityProfiles", checksum, profileData)
                service.prepare(data)
                val result = service.execute(CloudRequest(data = data))
                // A null result or a missing dataSafeDepositResp falls through to status 100.
                result?.dataSafeDepositResp?.run {
                    return@synchronized StatusResponse(status)
                }
                return@synchronized StatusResponse(100)
            } catch (e: Exception) {
                return@synchronized StatusResponse(100)
            }
        }.also {
            val error =
                if (it.code == 0) {
                    callback.store.savedValue = callback.pendingValue
                    CloudError(CloudError.Type.NONE, null, null)
                } else {
                    CloudError(
                        CloudError.Type.CLOUD_WRITE_ERROR,
                        it.code.toString(),
                        null,
                    )
                }
            callback.resultListener.onResult(error)
        }
    }
}
