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
        // Kind 0 gives the fragment's view model factory (it reads the fragment's arguments); any other kind yields a log message.
        0 -> {
            val fragment = payload as AccountingFragment
            fragment.viewModelFactory
        }
        else -> "Creating directory " + (payload as String)
    }
}
