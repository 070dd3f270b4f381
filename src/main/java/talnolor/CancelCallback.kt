package talnolor

/** Told when the user cancels. */
fun interface CancelCallback {
    fun onCancel()
}
