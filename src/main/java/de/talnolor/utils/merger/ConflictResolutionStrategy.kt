package de.talnolor.utils.merger

/** How a local and a remote list are merged: items of both, and for a key in both, the local or the remote item. */
enum class ConflictResolutionStrategy {
    LOCAL_WINS, REMOTE_WINS;

    /** The items of [local] and [remote] by [key], in the order of their first appearance (local first). */
    fun <T> merge(local: List<T>, remote: List<T>, key: (T) -> Any?): List<T> {
        val merged = LinkedHashMap<Any?, T>()
        val (first, second) = if (this == LOCAL_WINS) remote to local else local to remote
        for (item in local + remote) merged.putIfAbsent(key(item), item)
        for (item in first + second) merged[key(item)] = item
        return merged.values.toList()
    }
}
