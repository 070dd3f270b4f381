/*
 * Only when value differs from holder.value does it pass a ValueChangedEvent to holder.listeners.z
 * and invalidate the view.
 */
package talnolor

class OnValueChanged(
    val value: ValueType,
    val holder: ValueHolder<ValueType>
) : () -> Unit {
    override fun invoke() {
        if (value != holder.value) {
            holder.listeners.z(ValueChangedEvent(value))
            holder.view?.invalidate()
        }
    }
}
