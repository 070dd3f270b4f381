/*
 * Turns callback results into a coroutine resumption: a failure resumes the waiting continuation
 * with its throwable, a response resumes it normally.
 */
package talnolor

import kotlinx.coroutines.CancellableContinuation

class CallbackAdapter(private val continuation: CancellableContinuation<ApiResponse>) : ApiCallback {
    override fun onFailure(call: ApiCall, t: Throwable) {
        continuation.resumeWith(Result.failure(t))
    }

    override fun onResponse(call: ApiCall, response: ApiResponse) {
        continuation.resumeWith(Result.success(response))
    }
}
