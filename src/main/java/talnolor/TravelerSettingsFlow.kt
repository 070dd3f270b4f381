/*
 * A cold flow that turns each TravelerInfo from the source into a map of option keys and emits one
 * map per upstream item. Collection lasts as long as the source's.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TravelerSettingsFlow(private val source: Flow<TravelerInfo>) : Flow<Map<String, JourneyOption>> {
    override suspend fun collect(collector: FlowCollector<Map<String, JourneyOption>>) =
        source.collect {
            // For example, 2 adults, 1 child, 0 pets, 1 bike and first class give
            // adults=IntValue(2), children=IntValue(1), pets=IntValue(0), bikes=IntValue(1),
            // firstClass=BooleanValue(true).
            collector.emit(
                mapOf(
                    "adults" to OptionValue.IntValue(it.numAdults),
                    "children" to OptionValue.IntValue(it.numChildren),
                    "pets" to OptionValue.IntValue(it.numPets),
                    "bikes" to OptionValue.IntValue(it.numBikes),
                    "firstClass" to OptionValue.BooleanValue(it.firstClass),
                )
            )
        }
}
