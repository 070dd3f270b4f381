package talnolor

import androidx.annotation.DrawableRes
import kotlinx.coroutines.flow.Flow

/** The customer's contract partner (KVP) as the account screens show it: its org id, logo and name. */
data class KvpInfo(val customerId: Int, @DrawableRes val iconRes: Int, val displayName: String?)

/** Where the account screens get the signed-in customer's KVP from. */
interface KvpInfoSource {
    fun observeKvpInfo(): Flow<KvpInfo>
}
