package talnolor

class MapResultCallback(
    val owner: PermissionCheckTask,
) : ResultCallback<Map<*, *>> {
    override fun onResult(it: Map<*, *>) {
        // The gate is released whatever the map holds, including when it is empty.
        owner.retryGate.release()
    }
}
