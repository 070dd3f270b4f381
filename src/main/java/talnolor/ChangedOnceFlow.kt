/*
 * Wraps an upstream flow so each collect call hands the collector and filter to a
 * ChangedOnceCollector along with a fresh boolean flag.
 */
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChangedOnceFlow(
        val upstream: UpstreamFlow,
        val filter: (a: Any?, b: Any?) -> Boolean
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // variable is changed in [ChangedOnceCollector] upon collection
        val collected = Ref.BooleanRef()
        upstream.collect(ChangedOnceCollector(collected, collector, filter))
    }
}
