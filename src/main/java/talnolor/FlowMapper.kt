/*
 * Turns a flow of nullable entitlement records into a flow of ticket results, one result per
 * upstream value. collect wraps the downstream collector in a Collector, so each value is mapped
 * and passed on as upstream emits it, with nothing buffered. A record becomes a success carrying
 * an EntitlementTicket built from its entitlement and static part, and a null becomes a not-found
 * failure. The only outside lookup is the repository's operatorLogos, called once for each record
 * that has a kvpOrgId.
 */
package talnolor

import de.rendavia.mobility.zvp.model.R
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds no state of its own, and every collect starts a fresh collection of upstream.
 */
internal class FlowMapper(
    private val upstream: Flow<EntitlementWithStaticPart?>,
    private val mapper: EntitlementRepository,
) : Flow<AgreementsResult<out EntitlementTicket>> {
    override suspend fun collect(collector: FlowCollector<AgreementsResult<out EntitlementTicket>>) {
        upstream.collect(Collector(collector, mapper))
    }

    internal class Collector(
        private val collector: FlowCollector<AgreementsResult<out EntitlementTicket>>,
        private val mapper: EntitlementRepository,
    ) : FlowCollector<EntitlementWithStaticPart?> {
        /**
         * Runs once per upstream value. An exception thrown while the ticket is built leaves emit
         * and ends the whole collection.
         */
        override suspend fun emit(value: EntitlementWithStaticPart?) {
            collector.emit(
                value?.let {
                    // The barcode uses the first non-null of the secured signed, the signed and
                    // the plain static entitlement, and falls back to an empty byte array. Its
                    // lifetime is fixed at three minutes.
                    AgreementsResult.Success(
                        EntitlementTicket(
                            id = it.entitlement.entitlementId.toString(),
                            orderId = it.entitlement.orderRefId ?: "",
                            providerIcon = when (it.entitlement.pvOrgId) {
                                // These id groups match those in providerName below, so an id gets
                                // both an icon and a name or neither. For example, 102 gives the
                                // VRS logo and the name VRS, while an unlisted id leaves both
                                // null.
                                6212, 38980 -> R.drawable.eos_mob_zvp__ic_pv_logo_mobil_nrw
                                32870, 102 -> R.drawable.eos_mob_zvp__ic_pv_logo_vrs
                                38840, 6072 -> R.drawable.eos_mob_zvp__ic_pv_logo_avv
                                else -> null
                            }?.let { icon -> MapResourceGivenDrawable(icon) },
                            operatorIcon = it.entitlement.kvpOrgId?.let { id -> MapResourceGivenDrawable(mapper.operatorLogos.execute(id)) },
                            display_text = it.entitlement.displayText ?: "",
                            providerName = when (it.entitlement.pvOrgId) {
                                6212, 38980 -> "mobil.nrw"
                                32870, 102 -> "VRS"
                                38840, 6072 -> "AVV"
                                else -> null
                            },
                            validity = it.entitlement.validityLongInfo?.let { validity ->
                                validity.withLineBreaks()
                            },
                            userInfo = it.entitlement.userInfo?.let { info ->
                                info.replace("<br>", "\n")
                            },
                            conditionInfo = it.entitlement.conditionInfo,
                            startDateTime = it.entitlement.validityStart,
                            endDateTime = it.entitlement.validityEnd,
                            validityShortInfo = it.entitlement.validityShortInfo,
                            transactionDate = it.entitlement.transactionDate,
                            barcodeLifetime = Duration.ofMinutes(3),
                            priceText = it.entitlement.priceText,
                            // entitlement types at ordinal 1 and 3 are bound to the operator's org id
                            entitlementType = when (it.entitlement.entitlementType.ordinal) {
                                // A null kvpOrgId here throws, so such a record fails the flow
                                // instead of falling back to Generic.
                                1, 3 -> TicketOrigin.Operator(
                                    it.entitlement.kvpOrgId ?: throw IllegalArgumentException("Required value was null.")
                                )
                                else -> TicketOrigin.Generic
                            },
                            barcodePayload = BarcodeData.Raw(
                                it.staticPart.let { part ->
                                    part.signedStaticEntitlementWithSecurity ?: part.signedStaticEntitlement ?: part.staticEntitlement
                                } ?: ByteArray(0)
                            ),
                        )
                    )
                } ?: AgreementsResult.failure(MarketplaceAgreementsError(MarketplaceAgreementsError.Code.NotFound))
            )
        }
    }
}
