package talnolor

// Two lambdas sharing one class; id selects which one runs
internal class ModuleLambda(private val id: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // Each branch only casts its argument, so an argument of the wrong type throws
        // ClassCastException.
        return when (id) {
            0 -> {
                o as ReceiverScope
                Unit
            }
            else -> {
                o as FactoryInput
                FactoryProduct()
            }
        }
    }
}
