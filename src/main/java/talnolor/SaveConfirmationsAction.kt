/*
 * Saves each agreement's confirmed flag through the use case's repository, starting one coroutine
 * per agreement in the given scope.
 */
package talnolor

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveConfirmationsAction(
    val agreements: Map<Agreement, Boolean>,
    val useCase: ZvpSaveConfirmationsUseCase
) {
    fun save(scope: CoroutineScope) {
        for (entry in agreements) {
            // Nothing here orders the launched saves, and each gets its own random UUID.
            scope.launch {
                val dto = CustomerConfirmationDto(
                    confirmationInformationId = entry.key.id,
                    confirmed = entry.value,
                    uuid = UUID.randomUUID().toString()
                )
                useCase.repository.confirm(dto)
            }
        }
    }
}
