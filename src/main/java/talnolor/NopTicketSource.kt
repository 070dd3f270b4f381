/*
 * Acts as a do-nothing ticket source that accepts only the Nop key, loads null, ignores refresh
 * and clear, and returns the Aztec code bytes unchanged.
 */
package talnolor

import java.time.Instant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class NopTicketSource : TicketSourceA, SecurityProviderUseCase
{
    override suspend fun forKey(key: TicketKey): NopTicketSource
    {
        // Any other key throws IllegalArgumentException.
        require(key is TicketKey.Nop) { "Expected key Nop, but got $key." }

        return this
    }

    override suspend fun load(): Nothing?
    {
        return null
    }

    override suspend fun refresh(instant: Instant)
    {
    }

    override fun renderAztecCode(key: TicketKey, aztecCode: AztecCodeOptions): Flow<ResultWrapper<ByteArray>>
    {
        return flowOf(ResultWrapper.Success(aztecCode.bytes))
    }

    override suspend fun clear()
    {
    }
}
