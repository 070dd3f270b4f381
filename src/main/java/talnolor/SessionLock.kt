package talnolor

import kotlinx.coroutines.sync.Mutex

/** Lets one change of a SessionHolder's session run at a time. */
class SessionLock {
    val mutex = Mutex()
}

object SessionLocks {
    @JvmStatic
    fun create() = SessionLock()
}

/** The access token of a SessionHolder's session. */
class SessionToken(val value: String)
