/*
 * Fetches one named entitlement list, sending the stored etag. It returns a Result holding the
 * saved entitlements, an empty list when nothing changed, or the failure.
 */
package talnolor

import java.util.concurrent.CancellationException

internal class SynchronizeListCoroutine(
    private val synchronizer: EntitlementSynchronizer,
    private val listName: String,
) : suspend () -> Result<List<*>> {
    override suspend fun invoke(): Result<List<*>> {
        val result = runCatching {
            // The etag is null until a changed list has been saved once.
            when (val res = synchronizer.client.execute(FetchEntitlementListCall(synchronizer.client, listName, synchronizer.dataStore.getString("etag", null)))) {
                is ClientConfigHolder.Response.Failed -> throw res.error
                is ClientConfigHolder.Response.Rejected -> throw EntitlementSynchronizer.SyncException(res.reason())
                is ClientConfigHolder.Response.Success -> {
                    when (val model = res.value) {
                        is ClientConfigHolder.ListResult.Changed -> EntitlementSynchronizer.saveEntitlements(synchronizer, model.content).also {
                            // The etag is written only after saveEntitlements returns, so a failed
                            // save keeps the old etag and the list is fetched again.
                            with(synchronizer.dataStore.edit()) {
                                putString("etag", model.etag)
                                apply()
                            }
                        }
                        ClientConfigHolder.ListResult.Unchanged -> emptyList()
                    }
                }
            }
        }
        val error = result.exceptionOrNull()
        // runCatching also catches cancellation. Rethrowing it keeps the coroutine cancelled
        // instead of returning the cancellation as a failed Result.
        if (error != null && error is CancellationException) {
            throw error
        }
        return result
    }
}
