package talnolor

import android.os.Bundle

/**
 * The default result handler of observeErrorFlow: the dialog's result is not acted on.
 */
class DefaultErrorHandler : (Bundle) -> Unit {
    override fun invoke(result: Bundle) = Unit
}
