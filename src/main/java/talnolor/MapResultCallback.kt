/*
 * Ignores the result map and only releases the owner's retry gate.
 */
package talnolor

class MapResultCallback(
    val owner: PermissionCheckTask,
) : ResultCallback<Map<String, Boolean>> {
    override fun onResult(it: Map<String, Boolean>) {
        owner.retryGate.release()
    }
}
