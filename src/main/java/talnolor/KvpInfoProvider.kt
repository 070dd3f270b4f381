/*
 * Turns the stream of customer results into a stream of logo-and-name info, one item per customer
 * value that has both a response and an id. Results missing either are dropped rather than sent
 * on, so collectors keep the last valid info.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest

internal class KvpInfoProvider (
    private val getKvpLogoUseCase: GetKvpLogoUseCase,
    private val customerDataRepository: CustomerDataRepository,
) : KvpInfoSource {

    override fun observeKvpInfo(): Flow<KvpInfo> =
        customerDataRepository.getCustomerFlow().mapLatest { result ->
            val response = result.customerResponse()
            val customerId = response?.id

            // Producing null here and removing it below is how incomplete results are skipped.
            if (response == null || customerId == null) {
                null
            } else {
                KvpInfo(
                    customerId = customerId,
                    iconRes = getKvpLogoUseCase.execute(customerId),
                    displayName = response.displayName,
                )
            }
        }.filterNotNull()
}
