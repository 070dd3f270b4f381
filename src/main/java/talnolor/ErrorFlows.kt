package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/** How an error flow keeps its errors: DEFAULT keeps the latest one until it is handled. */
enum class ErrorFlowMode { DEFAULT }

/** A screen's error flow, for observeErrorFlow; empty at first. */
fun createErrorFlow(mode: ErrorFlowMode): MutableStateFlow<AuthResult<out Throwable>> = MutableStateFlow(AuthResult(null))

/** Puts [error] into the error flow, where observeErrorFlow shows it; then runs [onReported]. */
fun reportError(error: Throwable, errorFlow: MutableStateFlow<AuthResult<out Throwable>>, onReported: (() -> Unit)?) {
    errorFlow.value = AuthResult(error)
    onReported?.invoke()
}
