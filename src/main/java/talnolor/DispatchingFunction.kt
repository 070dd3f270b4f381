package talnolor

import androidx.dynamicanimation.animation.FloatValueHolder
import de.talnolor.app.MainConfig
import kotlin.reflect.KTypeProjection

/**
 * Behaviour depends on id: 0 sets a float, 1 maps to a location name, and other ids give the text of
 * a type projection.
 */
class DispatchingFunction(private val id: Int, private val target: Any): (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (id) {
            0 -> {
                (target as FloatValueHolder).setValue(input as Float)
            }
            1 -> {
                val value: RequestParams? = input as RequestParams?
                return if (value == null || value.location == null || value.location!!.type != LocationKind.STATION && !MainConfig.instance.isNonStationNameShown()) {
                    null
                } else {
                    value.location!!.name
                }
            }
            else -> {
                // a projection as a type's argument list shows it ("*", "in T", "out T", "T")
                return (input as KTypeProjection).toString()
            }
        }
        return Unit
    }
}
