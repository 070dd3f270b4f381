/*
 * Writes semanticsKey's value, read anew at each call, onto the receiver.
 */
package talnolor

public class SemanticsClearer(
    private val semanticsKey: SemanticsSource
) : Function1<SemanticsReceiver, Unit> {
    override fun invoke(p1: SemanticsReceiver) {
        applySemanticsValue(p1, semanticsKey.value)
    }
}
