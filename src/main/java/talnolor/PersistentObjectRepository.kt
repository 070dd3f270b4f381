package talnolor

/** Keeps objects in the database under one scope. */
interface PersistentObjectRepository {
    val daoHolder: ScopedDaoHolder
}
