/*
 * Holds server-provided settings as a serializable value in which every property has a default, so
 * absent keys become null, empty lists, no news feed and metric units. It behaves like a data
 * class across all six properties through its hand-written equals, hashCode and toString.
 */
package de.talnolor.model

import kotlinx.serialization.Serializable

@Serializable
class ServerInfo(
    val tripSearchRequestFilter: TripSearchRequestFilter? = null,
    val connectionGroupConfigurations: ConnectionGroupConfigurations? = null,
    val mapInstances: List<MapInstance> = listOf(),
    val networkMapGroups: List<NetworkMapGroup> = listOf(),
    val hasNewsFeed: Boolean = false,
    val useMetricSystem: Boolean = true
) {
    /**
     * Two instances are equal only when all six properties match, and the lists compare element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerInfo) return false

        if (tripSearchRequestFilter != other.tripSearchRequestFilter) return false
        if (connectionGroupConfigurations != other.connectionGroupConfigurations) return false
        if (mapInstances != other.mapInstances) return false
        if (networkMapGroups != other.networkMapGroups) return false
        if (hasNewsFeed != other.hasNewsFeed) return false
        return useMetricSystem == other.useMetricSystem
    }

    override fun hashCode(): Int {
        // Each property is mixed in declaration order with the factor 31, and a null filter or
        // configuration counts as 0, so equal instances always hash alike.
        var result = tripSearchRequestFilter?.hashCode() ?: 0
        result = 31 * result + (connectionGroupConfigurations?.hashCode() ?: 0)
        result = 31 * result + mapInstances.hashCode()
        result = 31 * result + networkMapGroups.hashCode()
        result = 31 * result + hasNewsFeed.hashCode()
        result = 31 * result + useMetricSystem.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServerInfo(tripSearchRequestFilter=$tripSearchRequestFilter, connectionGroupConfigurations=$connectionGroupConfigurations, mapInstances=$mapInstances, networkMapGroups=$networkMapGroups, hasNewsFeed=$hasNewsFeed, useMetricSystem=$useMetricSystem)"
    }

}
