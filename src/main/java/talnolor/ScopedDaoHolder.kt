/*
 * Pairs a scope string with an AppDao and holds no logic.
 */
package talnolor

class ScopedDaoHolder(
    val scope: String,
    val dao: AppDao,
)
