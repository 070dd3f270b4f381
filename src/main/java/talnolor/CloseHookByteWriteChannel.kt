/*
 * Wraps a byte write channel and forwards every call to it, but runs a suspend callback after
 * flushAndClose finishes.
 */
package talnolor

import io.ktor.utils.io.ByteWriteChannel

class CloseHookByteWriteChannel(
    private val delegate: ByteWriteChannel,
    private val onClose: suspend () -> Unit,
) : ByteWriteChannel by delegate {
    override suspend fun flushAndClose() {
        delegate.flushAndClose()
        onClose()
    }
}
