package talnolor

/** Database access for objects stored per scope. */
interface AppDao {
    /** Deletes everything stored under [scope]. */
    suspend fun clear(scope: String)
}
