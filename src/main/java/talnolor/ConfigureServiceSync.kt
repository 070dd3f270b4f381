/*
 * Compares each tariff's selected flag with whether its id is in the active set. For each mismatch
 * it launches a confirmation request in the given scope and sets the shared changed flag.
 */
package talnolor

import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigureServiceSync(private val tariffs: List<Tariff>, private val activeIds: Collection<Long>, private var changed: Ref.BooleanRef, private val useCase: ServiceAccountConfigurator) {
    fun confirmChanges(scope: CoroutineScope) {
        for (tariff in tariffs) {
            val tariffId: Long = tariff.id
            val active: Boolean = activeIds.contains(tariffId)
            // Only differing tariffs are sent; e.g. tariff 7 selected but absent from activeIds
            // sends active=false with a fresh random UUID.
            if (active != tariff.selected) {
                scope.launch {
                    useCase.confirmationInformationApi.confirm(
                        CustomerConfirmationDto(
                            tariffId, active,
                            UUID.randomUUID().toString()
                        )
                    )
                }
                // The flag is set right after launching, before the request has completed.
                changed.element = true
            }
        }
    }
}
