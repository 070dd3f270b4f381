package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Hands [error] to the screen through its error flow [target], which observeErrorFlow shows;
 * [tag] names the request that failed, where the caller has one.
 */
fun postError(error: Throwable, target: MutableStateFlow<in AuthResult<Throwable>>, tag: String?) {
    target.value = AuthResult(error)
}
