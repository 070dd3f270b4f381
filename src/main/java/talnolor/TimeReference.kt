/*
 * Links network, system and elapsed-realtime timestamps with a trust level; ZERO has all zeros.
 */
package talnolor

data class TimeReference(
    val networkTimestamp : Long,
    val systemTimestamp : Long,
    val elapsedRealtime : Long,
    val trustLevel : TrustLevel
) {
    companion object {
        val ZERO : TimeReference = TimeReference(0L, 0L, 0L, TrustLevel.SYSTEM_TIME)
    }
}
