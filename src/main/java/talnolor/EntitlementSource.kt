package talnolor

import androidx.room.RoomDatabase
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlin.coroutines.Continuation

/** A ticket source's entitlements, by source key and ticket id (TicketEntitlementSource: "zvp"). */
interface EntitlementSource {
    fun entitlementFor(sourceKey: String, ticketId: String): Flow<AgreementsResult<ConfigMarker>>
}

/** Why a ticket's entitlement can't be looked up. */
class EntitlementError(val reason: Reason) : Exception(reason.name) {
    enum class Reason { Invalid }
}

/** [upstream], after what [first] emits. */
class ChainedFlow<T>(private val upstream: Flow<T>, private val first: suspend (FlowCollector<T>) -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        first(collector)
        upstream.collect(collector)
    }
}

/**
 * The first step of an entitlement's flow: Loading, until the stored entitlement is read. Made as
 * kotlinc makes a suspend lambda: [arity] and [completion] are the lambda's and are not used.
 */
class EntitlementStep(arity: Int, completion: Continuation<Any?>?) : suspend (FlowCollector<AgreementsResult<ConfigMarker>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AgreementsResult<ConfigMarker>>) = collector.emit(AgreementsResult.loading)
}

/** The stored entitlements with their static parts (the barcode data), in ZvpDatabase. */
class EntitlementWithStaticPartStore(private val database: RoomDatabase, private val dao: EntitlementStore) {
    /** Entitlement [id] with its static part, null while either is missing; again on each change of either. */
    fun observe(id: Long): Flow<EntitlementWithStaticPart?> = dao.observeEntitlement(id).map { entitlement ->
        entitlement?.let { stored -> staticPart(id)?.let { EntitlementWithStaticPart(stored, it) } }
    }

    private fun staticPart(id: Long) = database.query(
        "SELECT entitlementNumber, staticEntitlement, signedStaticEntitlement, signedStaticEntitlementWithSecurity FROM entitlement_static_part WHERE entitlementId = ?",
        arrayOf(id),
    ).use { c -> if (!c.moveToFirst()) null else EntitlementStaticPartEntity(id, if (c.isNull(0)) null else c.getLong(0), c.getBlob(1), c.getBlob(2), c.getBlob(3)) }
}
