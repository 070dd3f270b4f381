package talnolor

import java.io.Serializable

/**
 * A message (e.g. a disruption notice) attached to a TableItem. code is a short label such as a
 * line name; alternativeText is the short form of text. iconName names the message's icon (see
 * messageIconNameToResId).
 */
@kotlinx.serialization.Serializable
class TableMessage(
    val code: String? = null,
    val text: String? = null,
    val alternativeText: String? = null,
    val iconName: String? = null,
    val level: MessageLevel? = null,
    val externalContent: ExternalContent? = null,
    /** A message the server keeps from being shown; it is not written on (ListSerializer2). */
    val hidden: Boolean = false,
) : Serializable {
    object MessageSerializer {
        val INSTANCE: kotlinx.serialization.KSerializer<TableMessage> get() = serializer()
    }
}
