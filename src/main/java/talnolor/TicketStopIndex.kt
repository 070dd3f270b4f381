/*
 * Answers stop lookups against a tiled spatial index built over decoded journey data. Every
 * position-based query first calls loadTilesFor(coord) so getNodes() covers the area around it,
 * while findStop instead scans getAllNodes(). Results come back as StopSearchResult, which pairs
 * the stop list with a parallel list of distances, and findStopWithin narrows findNearby's output
 * to one id. collectWithinRadius records area distances in a map keyed by area id, and the two
 * nested comparators read that map to order areas and stops.
 */
package talnolor

import kotlin.math.sqrt

class TicketStopIndex(fileSource: FileSource, dataVersion: DataVersion) : StopFinder {
    private val stopIndex = SpatialTileIndex(BinaryJourneyDecoder(fileSource, dataVersion))

    override fun findNearestMatches(
        globalId: String,
        coord: GeoPoint
    ): StopSearchResult {
        stopIndex.loadTilesFor(coord)
        // Takes the first loaded node that has an area with this id; later nodes are not checked.
        val maybeNode = stopIndex.getNodes().firstOrNull {
            it.areas.any { a -> a.id == globalId }
        }
        maybeNode ?: return StopSearchResult.EMPTY

        val areas = maybeNode.areas.filter { it.id == globalId }
        val matchedStop = maybeNode.copy(areas = areas)
        val distances = areas.map { it.geometry.distanceTo(coord) }

        // Areas are ordered nearest first, and the distance list is sorted the same way, so both
        // lists line up index by index.
        return StopSearchResult(
            listOf(matchedStop.copy(areas = distances.zip(areas).sortedBy { it.first }.map { it.second })),
            listOf(distances.sorted())
        )
    }

    override fun findStop(globalId: String): StopSearchResult {
        stopIndex.getAllNodes().firstOrNull {
            it.id == globalId
        }?.let {
            return StopSearchResult(
                listOf(it),
                emptyList()
            )
        }

        return StopSearchResult.EMPTY
    }

    override fun findStopWithin(
        globalId: String,
        coord: GeoPoint
    ): StopSearchResult {
        val stopSearchResults = findNearby(coord)
        // findNearby keeps stops and distances at equal indices, so idx selects the matching
        // distance too.
        val idx = stopSearchResults.stops.indexOfFirst { it.id == globalId }
        return if (idx < 0) {
            StopSearchResult.EMPTY
        } else {
            StopSearchResult(stops = listOf(stopSearchResults.stops[idx]), distances = listOf(stopSearchResults.distances[idx]))
        }
    }

    fun collectWithinRadius(
        coord: GeoPoint,
        radius: Double
    ): StopSearchResult {
        stopIndex.loadTilesFor(coord)
        val distances = mutableMapOf<String, Double>()
        val foundStops = mutableListOf<StopLocation>()
        stopIndex.getNodes().forEach {
            // Skips a node only when its bounding box is farther than radius; a box distance
            // exactly equal to radius still passes.
            if (!(it.boundingBox.distanceTo(coord) > radius)) {
                val intersects = it.areas.mapNotNull { area ->
                    val boxDistance = area.boundingBox.distanceTo(coord)
                    // The cheaper bounding-box distance stands in when it already reaches radius,
                    // so exact geometry is measured only for boxes inside it.
                    val dist = if (boxDistance < radius) area.geometry.distanceTo(coord) else boxDistance

                    if (dist < radius) {
                        distances[area.id] = dist
                        area
                    } else {
                        null
                    }
                }

                if (intersects.isNotEmpty()) {
                    val idx = foundStops.indexOfFirst { s ->
                        s.id == it.id
                    }
                    if (idx < 0) {
                        foundStops.add(it.copy(areas = intersects))
                    } else {
                        // A stop seen again in another node keeps one copy of each area id,
                        // preferring the newly found area objects since distinctBy keeps the
                        // first.
                        foundStops[idx] = it.copy(areas = (intersects + foundStops[idx].areas).distinctBy { d -> d.id })
                    }
                }
            }
        }

        for (i in foundStops.indices) {
            foundStops[i] = foundStops[i].copy(areas = foundStops[i].areas.sortedWith(ConnectionDistanceComparator(distances)))
        }

        if (foundStops.size > 1) {
            // Stops are ordered by their first area's distance, which after the loop above is each
            // stop's nearest area.
            foundStops.sortWith(StopDistanceComparator(distances))
        }

        return StopSearchResult(foundStops, foundStops.map { s -> s.areas.map { a -> distances[a.id]!! } })
    }

    fun findNearby(coord: GeoPoint): StopSearchResult {
        stopIndex.loadTilesFor(coord)
        val result = mutableListOf<Pair<StopLocation, Double>>()
        stopIndex.getNodes().forEach {
            // Plain Euclidean distance between coordinates; for example, offsets 300 and 400 give
            // 500, which is under the 1000 cutoff.
            val dist = (
                (coord.x - it.location.x) * (coord.x - it.location.x) +
                    (coord.y - it.location.y) * (coord.y - it.location.y)
                ).let { dd -> sqrt(dd) }
            if (dist < 1000.0) {
                val idx = result.indexOfFirst { s -> s.first.id == it.id }
                if (idx < 0) {
                    result.add(Pair(it, dist))
                } else {
                    // A duplicate stop id merges areas and takes the latest node's distance.
                    result[idx] = Pair(it.copy(areas = (it.areas + result[idx].first.areas).distinctBy { a -> a.id }), dist)
                }
            }
        }

        if (result.size > 1) {
            result.sortBy { p -> p.second }
        }

        return StopSearchResult(result.map { it.first }, result.map { listOf(it.second) })
    }

    fun findNearbyFrom(coord: Coordinate): StopSearchResult {
        return findNearby(coord.toGeoPoint())
    }

    private class ConnectionDistanceComparator(private val distances: MutableMap<String, Double>): Comparator<Area> {
        override fun compare(
            o1: Area,
            o2: Area
        ): Int {
            return distances[o1.id]!!.compareTo(distances[o2.id]!!)
        }
    }

    private class StopDistanceComparator(private val distances: MutableMap<String, Double>): Comparator<StopLocation> {
        override fun compare(
            o1: StopLocation,
            o2: StopLocation
        ): Int {
            return distances[o1.areas.first().id]!!.compareTo(distances[o2.areas.first().id]!!)
        }
    }
}
