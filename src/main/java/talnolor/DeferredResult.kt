package talnolor

import android.content.Context

// Kind 0 builds the file creation error message from a file name,
// any other kind creates a ContextHelper from the fragment's context.
class DeferredResult(
    val kind: Int,
    val arg: Any?
) : Function0<Any> {

    /**
     * Kind 0 needs a String or null arg; other kinds throw if the fragment is detached.
     */
    override operator fun invoke(): Any {
        return when (kind) {
            0 -> "Creating file failed! " + (arg as String?)
            else -> {
                val context: Context = (arg as HostFragment).requireContext()
                ContextHelper(context)
            }
        }
    }
}
