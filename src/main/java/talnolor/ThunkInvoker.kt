package talnolor

/**
 * Kind 0 needs an AccountingFragment payload and any other kind a String; a mismatch throws
 * ClassCastException.
 */
class ThunkInvoker(
    val kind: Int,
    val payload: Any,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Kind 0 builds the fragment's view model factory; any other kind yields a log message.
        0 -> {
            val fragment = payload as AccountingFragment
            fragment.viewModelFactoryFactory.create(fragment, fragment.arguments)
        }
        else -> "Creating directory " + (payload as String)
    }
}
