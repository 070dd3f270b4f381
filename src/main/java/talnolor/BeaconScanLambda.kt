/*
 * Runs one of three one-argument callbacks, chosen by kind. Kind 0 turns a beacon scan into
 * location events. It keeps only beacons found in the manager's beacon database and publishes the
 * beacon list when it changes. It then either reports the location as unknown or derives a
 * position from the top-ranked beacon, publishing that only when it differs from the last event.
 * Kind 1 sets a semantics content description from the payload; any other kind records a
 * navigation target, notifies a listener and navigates.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class BeaconScanLambda(val kind: Int, val payload: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? { when(kind) {
        0 -> {
            val beacons = p1 as List<ScannedBeacon>
            val mgr = (this.payload as BeaconScanner).manager
            
            // Order matters: the first matched beacon after this sort becomes the position source
            // below, because resultArray keeps this order.
            val beaconsKnownByServer = beacons.sortedWith(ScannedBeaconComparator<ScannedBeacon>())
            
            var resultArray = java.util.ArrayList<LocationEvent.BeaconCoordinate>()
            var nearestBeacon: LocationEvent.BeaconCoordinate? = null
            
            val iterator = beaconsKnownByServer.iterator()
            while (iterator.hasNext()) {
                val beacon = iterator.next()
                
                // Beacons not found by uuid, major and type are dropped; the stored record
                // supplies coordinates and floor, while the scan supplies only the distance.
                val knownBeacon = mgr.database.beaconDao().find(beacon.uuid, beacon.major, beacon.type)
                
                val item = knownBeacon?.let {
                    LocationEvent.BeaconCoordinate(it.type, it.uuid, it.major, it.minor, it.globalId, it.floor, it.txPower, it.coord, beacon.distance)
                }
                
                if (item != null) {
                    resultArray.add(item)
                }
            }
            
            // Compared by list equality, so an unchanged set of matched beacons is neither
            // republished nor stored again.
            if (resultArray != mgr.lastBeacons) {
                
                mgr.publish(
                    LocationEvent(
                        kind = LocationEvent.Kind.BeaconUpdate, beacons = resultArray
                    )
                )
            
                mgr.lastBeacons = resultArray
            }
            
            // With no known beacons, LocationUnknown goes out only if a location was reported
            // before, and lastEvent is reset so the next match counts as a change.
            if (resultArray.isEmpty()) {
                // if nothing found
                if (beacons.isNotEmpty()) {
                    // Logs the raw scan when beacons were seen but none of them is in the
                    // database.
                    mgr.log().debug(BeaconLogMessage(0, beacons))
                }
                if (mgr.lastEvent.location != null) {
                    mgr.publish(
                        LocationEvent(
                            kind = LocationEvent.Kind.LocationUnknown,
                            location = LocationEvent.Location(source = "beacon")
                        )
                    )
                }
                mgr.lastEvent = LocationEvent()
            } else {
                if (resultArray.size == 1) {
                    nearestBeacon = resultArray.first()
                } else {
                    // group the beacons by floor and pick the floor ranked first
                    val groupedList = java.util.LinkedHashMap<Int?, MutableList<LocationEvent.BeaconCoordinate>>()
                    // Groups beacons by floor in encounter order; beacons with a null floor share
                    // one group under the null key.
                    for (a in resultArray) {
                        val list = groupedList
                        val mapKey = a.floor
                        var groupExists = list.get(mapKey)
                        if (groupExists == null) {
                            val creation = java.util.ArrayList<LocationEvent.BeaconCoordinate>()
                            list.put(mapKey, creation)
                            groupExists = creation
                        }
                        groupExists.add(a)
                    }
                    val isClosedRangeCheck = java.util.ArrayList<FloorCount>(groupedList.size)
                    for (entry in groupedList.entries) {
                        // Beacons without a floor are not counted towards any floor.
                        val entryIndex = (entry.key as? Number)?.toInt() ?: continue
                        val uidGroupSize = entry.value.size
                        isClosedRangeCheck.add(FloorCount(entryIndex, uidGroupSize))
                    }
                    // The ranking comes from FloorCountComparator; only the floor of the first
                    // entry is used below.
                    val sortedGroups = isClosedRangeCheck.sortedWith(FloorCountComparator<FloorCount>())
                    when (sortedGroups.size) {
                        0, 1 -> { // no floor, or only one
                            // All beacons share one floor (or none has a floor), so the top-ranked
                            // beacon is used unchanged.
                            nearestBeacon=resultArray.first()
                        }
                        else -> {
                            // Example: if the first beacon lies on floor 3 but floor 2 is ranked
                            // first, the result keeps that beacon's coordinates and distance with
                            // floor 2.
                            val first = resultArray.first()
                            val isOpenRangeCheck = sortedGroups.get(0).floor
                            nearestBeacon=LocationEvent.BeaconCoordinate(first.type,first.uuid,first.major,first.minor,first.globalId,isOpenRangeCheck,first.txPower,first.coord,first.distance)
                        }
                    }
                }
                
                if (nearestBeacon == null) {
                    if (mgr.lastEvent.location != null) {
                        mgr.lastEvent = LocationEvent()
                    }
                } else {
                    val previousEvent = mgr.lastEvent
                    // Accuracy is the beacon's distance converted by toInt, and the full matched
                    // list travels with the event.
                    mgr.lastEvent = LocationEvent(
                        kind = LocationEvent.Kind.LocationUpdate,
                        location = LocationEvent.Location(
                            coordinate = nearestBeacon.coord.toGeoPoint().toPoint(),
                            accuracy = nearestBeacon.distance!!.toInt(),
                            floor = nearestBeacon.floor,
                            source = "beacon"
                        ),
                        beacons = resultArray
                    )
                    
                    // Publishing only on a change keeps repeated identical positions from being
                    // sent again.
                    if (previousEvent != mgr.lastEvent) {
                        mgr.publish(mgr.lastEvent)
                    }
                }
            }
            return Unit
        }
        1 -> {
            val receiver = p1 as SemanticsPropertyReceiver
            // The payload must be a String; it becomes the accessibility description of the node.
            receiver.contentDescription = this.payload as String
            return Unit
        }
        else -> {
            val it = p1 as NavigationTarget
            val de = this.payload as DashboardNavigationManager
            val from = de.state
            
            // The state is updated and the listener notified before navigating; with no session,
            // no navigation happens.
            from.current = it
            de.listener.onChanged()
            
            val dp = de.host.controller
            dp.session?.let { it.navigator.navigate(dp.destination) }
            return Unit
        }
    } }
}
