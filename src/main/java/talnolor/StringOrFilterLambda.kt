package talnolor

// Two lambdas sharing one class; id selects which one runs
internal class StringOrFilterLambda(private val id: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // Any id other than 0 acts as a non-null filter on value.
        return when (id) {
            0 -> (o as KeyedItem).key.toString()
            else -> (o as OptionalValueHolder).value != null
        }
    }
}
