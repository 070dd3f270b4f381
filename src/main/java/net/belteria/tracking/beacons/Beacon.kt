package net.belteria.tracking.beacons

import talnolor.GeoPoint

/**
 * A stop's beacon of the GIS data (BeaconListLoader): its uuid and id, its advertising interval
 * and offset, the stop (global id) it marks, its accuracy and transmit power, and its position.
 * Beacons sort by uuid, then id, interval and offset, the order a scan looks them up in.
 */
data class Beacon(
    val uuid: String,
    val id: String,
    val interval: Int,
    val offset: Int,
    val globalId: String,
    val accuracy: Short,
    val power: Short,
    val coord: GeoPoint,
) : Comparable<Beacon> {
    override fun compareTo(other: Beacon): Int =
        compareValuesBy(this, other, Beacon::uuid, Beacon::id, Beacon::interval, Beacon::offset)
}
