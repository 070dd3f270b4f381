package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Updates the sections of the given [initialState] with their gis data and publishes the result on the map.
 */
class ConnectionMapUpdateCoroutine(
    private val initialState: Connection2,
    private val screen: ConnectionDetailsScreen,
) {

    /**
     * Updates all [ConnectionSection]s of [initialState] in parallel within [scope]
     * and sets the updated connection afterwards.
     */
    suspend fun updateConnectionOnMap(scope: CoroutineScope) {
        // The state holder is read before any section update is started.
        val stateHolder = screen.connectionMapState
        // Sections update concurrently in scope. awaitAll keeps the original order and fails if
        // any section fails, so nothing is published then.
        initialState.copy(
            sections = initialState.sections.map { section ->
                scope.async {
                    SectionUpdateCoroutine(
                        section,
                        screen,
                    ).invoke()
                }
            }.awaitAll()
        )
            .also { state ->
                stateHolder.value = state
            }
    }

    class SectionUpdateCoroutine(
        private val section: ConnectionSection,
        private val screen: ConnectionDetailsScreen,
    ) {
        suspend operator fun invoke(): ConnectionSection {
            // Only foot sections load gis data; every other section is returned unchanged.
            return section.takeIf { it is FootSection }
                ?.let { it as FootSection }
                ?.let { footSection ->
                    val gisData = GisDataLoader.loadGisData(
                        footSection.gis,
                        screen.requireContext(),
                    )
                    // A failed or null load replaces gis with an empty GisData and drops the
                    // previous value.
                    footSection.copy(
                        gis = gisData.getOrNull() ?: GisData(""),
                    )
                }
                ?: section
        }
    }
}
