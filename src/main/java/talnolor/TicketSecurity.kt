package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** A ticket's barcode as the entitlement service issues it. */
sealed interface Barcode {
    class Aztec(val data: ByteArray) : Barcode
}

/** Who secures a ticket's barcode (tickets-6); MultiplexGetTicketSecurityProviderUseCase picks its use case by class. */
sealed interface TicketSecurityProvider {
    /** The entitlement service signed the bytes itself: they are shown as they are. */
    object Backend : TicketSecurityProvider
}

/** The secured barcode bytes of a ticket. */
interface SecuredEntitlementDataSource {
    fun getSecuredEntitlementData(key: TicketSecurityProvider, aztecCode: Barcode.Aztec): Flow<AgreementsResult<ByteArray>>
}

/** The use case of one provider. */
interface GetTicketSecurityUseCase : SecuredEntitlementDataSource

/** The provider of the entitlement service's own signature: its bytes are the barcode. */
object BackendTicketSecurity : GetTicketSecurityProviderUseCase, GetTicketSecurityUseCase {
    override suspend fun invoke(signInState: TicketSecurityProvider): GetTicketSecurityUseCase = this

    override fun getSecuredEntitlementData(key: TicketSecurityProvider, aztecCode: Barcode.Aztec): Flow<AgreementsResult<ByteArray>> =
        flowOf(AgreementsResult.Success(aztecCode.data))
}
