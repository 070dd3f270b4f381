/*
 * One lambda serves as an ActivityResultCallback and is callable directly; both paths reach
 * onResult.
 */
package talnolor

import androidx.activity.result.ActivityResultCallback

/**
 * Callback for an activity result.
 */
fun interface ResultCallback<T> : ActivityResultCallback<T> {
    fun onResult(it: T)

    operator fun invoke(it: T) = onResult(it)

    override fun onActivityResult(result: T) = onResult(result)
}
