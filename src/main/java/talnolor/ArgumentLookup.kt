package talnolor

/** A screen whose arguments are read by their position. */
interface ArgumentsOwner {
    fun getArgument(index: Int): Any?
}

/** Reads [owner]'s argument at [index] when called (lazily, DeferredLookup). */
class ArgumentLookup(private val owner: ArgumentsOwner, private val index: Int) : () -> Any? {
    override fun invoke(): Any? = owner.getArgument(index)
}

/** The request params used where a screen was given none: the app's connection request. */
object RequestParamsDefaults {
    val fallback: RequestParams get() = ConnectionRequestHolder.params.current
}
