package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A named option of a check-in (a passenger attribute, a ticket's option, a configuration's common option). */
@Serializable
@SerialName("net.belteria.cibo.Option")
data class Option(val name: String, val value: String)
