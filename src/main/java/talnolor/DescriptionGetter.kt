/*
 * A function object that maps a SmartLocation to its description.
 */
package talnolor

import de.talnolor.data.history.SmartLocation

internal class DescriptionGetter : Function1<SmartLocation, Any?> {
    override fun invoke(location: SmartLocation): Any? = location.description
}
