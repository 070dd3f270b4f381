/*
 * Applies the builder's defaults first, then adds one optional part configured by
 * OptionalPartInitializer.
 */
package talnolor

object ConfirmationInitializer : Function1<FormatSpec.Builder, Unit> {
    override fun invoke(receiver: FormatSpec.Builder) {
        receiver.appendDefaults()
        receiver.optional("", OptionalPartInitializer)
    }
}
