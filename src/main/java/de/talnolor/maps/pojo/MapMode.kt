package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A map type the user can pick: Google's normal or satellite map (systemMode*), else the tiles
 * of a tile provider (URL template [tileUrl]); named by [name] or the string resource [nameKey], shown with the drawable
 * [previewImageName].
 */
@Serializable
class MapMode(
    val id: String,
    val name: String? = null,
    val nameKey: String = id,
    val previewImageName: String? = null,
    val systemModeMap: Boolean = false,
    val systemModeSatellite: Boolean = false,
    val tileUrl: String? = null,
)
