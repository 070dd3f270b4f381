/*
 * Adapts a cancel callback into a no-argument function that forwards each call to onCancel.
 */
package talnolor

class CancelAction2(private val callback: CancelCallback) :
    () -> Unit {
    override fun invoke() {
        callback.onCancel()
    }
}
