/*
 * Serializable header name with an optional value that defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.LinkHeader")
public data class LinkHeader(
    public val name: String,
    public val value: String? = null,
)
