/*
 * Suspends while the repository's DAO clears the data for its holder's scope.
 */
package talnolor

class ClearAsyncCoroutine(
    private val entity: PersistentObjectRepository,
) {
    suspend fun clearAsync() {
        entity.daoHolder.run {
            dao.clear(scope)
        }
    }
}
