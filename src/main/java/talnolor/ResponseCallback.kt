/*
 * Resumes a suspended coroutine from a Call callback. A response resumes it with that value, and a
 * failure makes the suspended caller throw the throwable.
 */
package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Adapt the response callback into a suspendable coroutine.
 */
class ResponseCallback(private val continuation: Continuation<Response>) : CallCallback {
    override fun onFailure(call: Call, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
