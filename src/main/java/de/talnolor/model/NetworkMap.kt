package de.talnolor.model

import kotlinx.serialization.Serializable

/**
 * A network map (plan) the app can show, as listed in networkmap_config.json.
 */
@Serializable
data class NetworkMap(val id: String, val name: String = "", val url: String = "", val tags: List<String> = listOf())

/** A named group of the network maps in [ServerInfo]. */
@Serializable
data class NetworkMapGroup(val name: String = "", val maps: List<NetworkMap> = listOf())
