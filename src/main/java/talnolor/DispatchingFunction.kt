package talnolor

import de.talnolor.app.MainConfig
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

/**
 * Behaviour depends on id: 0 sets a float, 1 maps to a location name, and other ids delegate to
 * TypeReference.
 */
class DispatchingFunction(private val id: Int, private val target: Any): (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (id) {
            0 -> {
                (target as FloatValueHolder).setValue(input as Float)
            }
            1 -> {
                val value: RequestParams? = input as RequestParams?
                return if (value == null || value.location == null || value.location!!.type != LocationType.STATION && !MainConfig.current.isNonStationNameShown()) {
                    null
                } else {
                    value.location!!.name
                }
            }
            else -> {
                return TypeReference.a(target as TypeReference, input as KTypeProjection)
            }
        }
        return Unit
    }
}
