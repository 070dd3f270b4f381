/*
 * Reads one chunk from a byte channel into the supplied buffer and reports the count through a
 * shared IntRef. Failures are translated: a cancelled call surfaces its cancellation, and a socket
 * timeout becomes Ktor's timeout exception carrying the request.
 */
package talnolor

import io.ktor.client.plugins.SocketTimeoutException as HttpSocketTimeoutException
import io.ktor.client.request.HttpRequestData
import kotlinx.coroutines.job
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class ChannelReadAction(
    private val bytesRead: Ref.IntRef,
    private val channel: ReadableByteChannel,
    private val requestData: HttpRequestData,
    private val callContext: CoroutineContext

) : Function1<ByteBuffer, Unit> {
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    override fun invoke(buffer: ByteBuffer) {
        try {
            // The count goes to the shared ref rather than being returned; for a
            // ReadableByteChannel it is -1 at end of stream.
            bytesRead.element = channel.read(buffer)
        } catch (cause: Throwable) {
            // A cancellation of the call's job takes precedence over the read failure
            val original = try {
                // Throws while the job is still active, which falls back to the read failure.
                callContext.job.getCancellationException()
            } catch (ignored: Throwable) {
                null
            } as? CancellationException ?: cause

            throw when (original) {
                is SocketTimeoutException -> HttpSocketTimeoutException(requestData, original)
                else -> original
            }
        }
    }
}
