package talnolor

/**
 * Sets the given text as the semantics description of the receiver.
 */
class ClearAndSetTextSemantics(val text: String) :
    Function1<SemanticsReceiver, Unit> {

    override fun invoke(receiver: SemanticsReceiver) {
        SemanticsSetters.setDescription(receiver, text)
    }
}
