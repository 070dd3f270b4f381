/*
 * Bridges a suspended coroutine to the runtime permission dialog. register stores a continuation
 * under a fresh request code, and the activity requests the comma-separated permissions from its
 * intent with that code. The result then removes and resumes the matching continuation before the
 * activity finishes.
 */
package net.belteria.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("Registered")
internal class RequestPermissionActivity : Activity() {

    companion object {
        private val pendingRequests = LinkedHashMap<Int, Continuation<Boolean>>()
        /**
         * incrementAndGet makes the first code 1, so a missing RequestCode extra (defaulting to 0)
         * never matches a registered continuation.
         */
        private val requestCodeCounter = AtomicInteger(0)

        fun register(continuation: Continuation<Boolean>): Int {
            val requestCode = requestCodeCounter.incrementAndGet()
            pendingRequests[requestCode] = continuation

            return requestCode
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissionsString = intent.getStringExtra("Permissions")
        requireNotNull(permissionsString) { "No Permissions to request given!" }
        ActivityCompat.requestPermissions(this, permissionsString.split(",").toTypedArray(), intent.getIntExtra("RequestCode", 0))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty result array, as when the request is interrupted, counts as denied.
        val permissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        pendingRequests.remove(requestCode)
            ?.resume(permissionGranted)
        finish()
    }
}
