package talnolor

// Semantics block that sets no properties.
internal class EmptySemanticsAction: Function1<SemanticsReceiver, Unit> {
    /**
     * The receiver is ignored; use where a semantics block is required but nothing should be set.
     */
    override fun invoke(receiver: SemanticsReceiver) {
    }
}
