/*
 * Runs DecodeTask on the bytes within computeContext, suspending the caller until the result
 * returns.
 */
package talnolor

import kotlinx.coroutines.withContext

class ByteProcessor(
    val computeContext: ComputeContext
) {
    suspend fun decodeBytes(bytes: ByteArray) = withContext(computeContext) {
        DecodeTask(bytes).run()
    }
}
