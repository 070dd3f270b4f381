/*
 * Adapts a flow of MapDataHolder sets into a flow of MapData lists by wrapping each downstream
 * collector, so every emitted set is mapped holder by holder, in set iteration order, before being
 * passed on.
 */
package talnolor

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapDataFlow(
    private val source: Flow<Set<MapDataHolder>>
) : Flow<List<MapData>> {

    override suspend fun collect(collector: FlowCollector<List<MapData>>) {
        source.collect(MapDataCollector(collector))
    }

    class MapDataCollector(
        private val collector: FlowCollector<List<MapData>>
    ) : FlowCollector<Set<MapDataHolder>> {

        override suspend fun emit(value: Set<MapDataHolder>) {
            collector.emit(value.map { it.mapData })
        }
    }
}
