/*
 * Returns one of two values chosen by id: 0 yields a log-style string with the store's file path,
 * and any other id builds the fragment's view model.
 */
package talnolor

import kotlin.jvm.functions.Function0

class SwitchingSupplier(private val id: Int, private val target: Any) : Function0<Any> {
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                "Creating file at " + (target as BundleBuilder.SerializedFileStore<*>).file.path()
            }
            else -> {
                val fragment = target as JourneyOptionsFragment
                fragment.viewModelFactory.create(fragment, fragment.arguments)
            }
        }
    }
}
