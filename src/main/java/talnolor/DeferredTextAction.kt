/*
 * Deferred action that writes the string to the owner's outer target: through writeSpecial when
 * the descriptor is special, and through write otherwise.
 */
package talnolor

class DeferredTextAction(
    val descriptor: SettingsDescriptor,
    val owner: ValueEncoder.Element,
    val value: String
) : Function1<DeferScope, Unit> {

    override fun invoke(v: DeferScope) {
        if (descriptor.isSpecial()) {
            owner.outer.target.writeSpecial(value)
            return
        }
        owner.outer.target.write(value)
    }
}
