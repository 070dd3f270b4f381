package talnolor

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

/**
 * Sets a value on [target] when it differs from the current one, or always while [changed] is set.
 * The flag is cleared once a value was set.
 */
class ValueSyncCallback(
    private val target: MediatorLiveData<Any?>,
    private val changed: Ref.BooleanRef
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val targetValue = target.value

        // Sets the value when it is forced, when null becomes non-null, or when non-null becomes a
        // different value or null. Null over null is set only when forced.
        if (changed.element || (targetValue == null && value != null) || (targetValue != null && targetValue != value)) {
            // Cleared before the assignment because LiveData dispatches synchronously, so a call
            // that re-enters from an observer already sees the flag off.
            changed.element = false
            target.value = value
        }
    }

}
