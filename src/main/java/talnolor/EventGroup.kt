/*
 * Serializable record of id, name and icon name; any field missing from the input decodes as null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.request.events.EventGroup")
public data class EventGroup(
    val id: String? = null,
    val name: String? = null,
    val iconName: String? = null,
)
