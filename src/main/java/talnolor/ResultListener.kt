package talnolor

import androidx.activity.result.ActivityResultCallback

/** The answer to an activity's request, handed on as it comes. */
interface ResultListener : ActivityResultCallback<Map<String, Boolean>> {
    fun onResult(result: Any?) {}

    /** Hands [value] on as the result. */
    operator fun invoke(value: Any?) = onResult(value)

    /** A permission request's answer: the permissions by name, granted or not. */
    fun onResult(result: Map<*, *>) = onResult(result as Any?)

    override fun onActivityResult(result: Map<String, Boolean>) = onResult(result)
}
