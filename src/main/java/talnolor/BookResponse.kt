/*
 * Open serializable class with no properties, registered under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookResponseProperties")
public open class BookResponse {

    public companion object
}
